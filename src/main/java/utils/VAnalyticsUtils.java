package utils;

public final class VAnalyticsUtils {
}
