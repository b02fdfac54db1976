// Stand-in for kotlin.text.Regex under its minified name: hands on to the served class.
package h00;

import kotlin.text.Regex;

public final class v_2 {
    private final Regex regex;

    public v_2(String pattern) {
        regex = new Regex(pattern);
    }

    public String o(CharSequence input, String replacement) {
        return regex.replace(input, replacement);
    }
}
