package utils;

public final class ReflectUtils {
}
