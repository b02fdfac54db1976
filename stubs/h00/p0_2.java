// Stand-in for kotlin.text.StringsKt under its minified name: hands on to the served class. The methods that
// end in (int mask, Object) are Kotlin's "with defaults" forms: bit i of the mask set means parameter i after
// the receiver takes its Kotlin default.
package h00;

import java.util.List;

import kotlin.text.StringsKt;

public final class p0_2 {
    private p0_2() {
    }

    public static CharSequence b6(CharSequence value) {
        return StringsKt.trim(value);
    }

    public static boolean O3(CharSequence value) {
        return StringsKt.isBlank(value);
    }

    public static String N5(String value, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(value, delimiter, missingDelimiterValue);
    }

    public static String P5(String value, char delimiter, String missingDelimiterValue, int mask, Object unused) {
        return N5(value, delimiter, (mask & 2) != 0 ? value : missingDelimiterValue);
    }

    public static String T5(String value, char delimiter, String missingDelimiterValue, int mask, Object unused) {
        return StringsKt.substringBefore(value, delimiter, (mask & 2) != 0 ? value : missingDelimiterValue);
    }

    public static boolean m3(CharSequence value, char c, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.contains(value, c, (mask & 2) == 0 && ignoreCase);
    }

    public static List<String> n5(CharSequence value, char[] delimiters, boolean ignoreCase, int limit, int mask, Object unused) {
        return StringsKt.split(value, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    public static int X3(CharSequence value, char c, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.lastIndexOf(value, c, (mask & 2) != 0 ? StringsKt.getLastIndex(value) : startIndex,
                (mask & 4) == 0 && ignoreCase);
    }
}
