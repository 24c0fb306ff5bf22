package utils;

public final class LogUtils {
}
