package utils;

public final class BlurUtils {
}
