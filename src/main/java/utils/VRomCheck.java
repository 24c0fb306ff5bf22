package utils;

public final class VRomCheck {
}
