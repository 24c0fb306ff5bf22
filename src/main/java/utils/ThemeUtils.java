package utils;

public final class ThemeUtils {
}
