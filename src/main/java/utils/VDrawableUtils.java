package utils;

public final class VDrawableUtils {
}
