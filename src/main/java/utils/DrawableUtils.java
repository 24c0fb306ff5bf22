package utils;

public final class DrawableUtils {
}
