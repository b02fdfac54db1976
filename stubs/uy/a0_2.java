// Stand-in for kotlin.collections.ArraysKt (joinToString) under its minified name: hands the array, as a
// list, on to r0_2's joinToString, which reads the defaults mask (int mask, Object) the same way.
package uy;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class a0_2 {
    private a0_2() {
    }

    public static String yh(byte[] array, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, Function1<? super Byte, ? extends CharSequence> transform,
            int mask, Object unused) {
        return r0_2.r3(ArraysKt.asList(array), separator, prefix, postfix, limit, truncated, transform, mask, unused);
    }
}
