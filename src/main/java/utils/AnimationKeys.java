package utils;

public final class AnimationKeys {
}
