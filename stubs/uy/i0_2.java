// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault) under its minified name: hands on to
// the served class.
package uy;

import kotlin.collections.CollectionsKt;

public final class i0_2 {
    private i0_2() {
    }

    public static <T> int d0(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
