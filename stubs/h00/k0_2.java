// Stand-in for kotlin.text.StringsKt (the startsWith / replace part) under its minified name: hands on to the
// served class. (int mask, Object) ends Kotlin's "with defaults" forms: bit i set means parameter i after the
// receiver takes its default.
package h00;

import kotlin.text.StringsKt;

public final class k0_2 {
    private k0_2() {
    }

    public static boolean J2(String value, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(value, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static String y2(String value, char oldChar, char newChar, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.replace(value, oldChar, newChar, (mask & 4) == 0 && ignoreCase);
    }
}
