/*
 * Factory that wraps a non-null initializer in a SynchronizedLazyImpl; the flag 2 forces a null
 * lock, so each instance locks on itself.
 */
package util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

 abstract class LazyJvmKt {

    public static Lazy newLazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }

}
