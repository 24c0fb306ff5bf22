package utils;

public final class VColorRes {
}
