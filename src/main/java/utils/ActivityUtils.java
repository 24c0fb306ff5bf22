package utils;

public final class ActivityUtils {
}
