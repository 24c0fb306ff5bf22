package utils;

public final class CollectionUtils {
}
