package utils;

public final class LocationUtils {
}
