package utils;

public final class ElevationUtils {
}
