package utils;

public final class ResourceUtils {
}
