// Stand-in for kotlin.collections.CollectionsKt (joinToString, firstOrNull) under its minified name: hands on
// to the served class. (int mask, Object) ends Kotlin's "with defaults" form: bit i set means parameter i after
// the receiver takes its default.
package uy;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class r0_2 {
    private r0_2() {
    }

    public static <T> String r3(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated,
            Function1<? super T, ? extends CharSequence> transform, int mask, Object unused) {
        return CollectionsKt.joinToString(iterable,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    public static <T> T L2(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }
}
