package utils;

public final class FontWeightUtils {
}
