package utils;

public final class StatusBarUtils {
}
