package utils;

public final class DisplayUtils {
}
