package utils;

public final class DpUtils {
}
