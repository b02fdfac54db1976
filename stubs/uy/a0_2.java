// Stand-in for kotlin.collections.ArraysKt (joinToString) under its minified name: hands on to the served
// class. (int mask, Object) ends Kotlin's "with defaults" form: bit i set means parameter i after the receiver
// takes its default.
package uy;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class a0_2 {
    private a0_2() {
    }

    public static String yh(byte[] array, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, Function1<? super Byte, ? extends CharSequence> transform,
            int mask, Object unused) {
        return ArraysKt.joinToString(array,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }
}
