package utils;

public final class AnimationUtils {
}
