package util;

/** Base of LazyKt, as in kotlin-stdlib. */
abstract class LazyKtBase {
}
