// Stand-in for kotlin.text.StringsKt (take) under its minified name: hands on to the served class.
package h00;

import kotlin.text.StringsKt;

public final class w0_2 {
    private w0_2() {
    }

    public static String A9(String value, int n) {
        return StringsKt.take(value, n);
    }
}
