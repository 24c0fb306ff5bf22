package utils;

public final class LayoutDirectionUtils {
}
