// Stand-in for kotlin.collections.CollectionsKt (mutableListOf) under its minified name: hands on to the
// served class.
package uy;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class h0_2 {
    private h0_2() {
    }

    @SafeVarargs
    public static <T> List<T> U(T... elements) {
        return CollectionsKt.mutableListOf(elements);
    }
}
