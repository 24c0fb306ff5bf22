/*
 * A singleton with a private constructor; INSTANCE is its only instance, and it prints as
 * "kotlin.Unit".
 */
package util;

public final class Unit {

    public static final Unit INSTANCE;

    static {
        INSTANCE = new Unit();
    }

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

}
