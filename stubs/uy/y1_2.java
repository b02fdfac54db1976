// Stand-in for kotlin.collections.SetsKt (setOf) under its minified name: hands on to the served class.
package uy;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class y1_2 {
    private y1_2() {
    }

    @SafeVarargs
    public static <T> Set<T> u(T... elements) {
        return SetsKt.setOf(elements);
    }
}
