// Stand-in for kotlin.text.Charsets under its minified name: hands on to the served class.
package h00;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class g_2 {
    public static final Charset b = Charsets.UTF_8;

    private g_2() {
    }
}
