/*
 * Public lazy entry point that delegates to LazyJvmKt.newLazy and returns a thread-safe deferred
 * value.
 */
package util;

import kotlin.jvm.functions.Function0;

public abstract class LazyKt extends LazyKtBase {


    public static Lazy lazy(Function0 initializer) {
        return LazyJvmKt.newLazy(initializer);
    }
}
