package utils;

public final class TextUtils2 {
}
