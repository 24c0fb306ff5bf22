package utils;

public final class InterpolatorUtils {
}
