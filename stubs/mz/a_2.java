// Stand-in for kotlin.io.ByteStreamsKt under its minified name: hands on to the served class.
// (int mask, Object) ends Kotlin's "with defaults" form: bit 1 set means bufferSize takes its default.
package mz;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class a_2 {
    private a_2() {
    }

    public static long l(InputStream input, OutputStream out, int bufferSize, int mask, Object unused) {
        return ByteStreamsKt.copyTo(input, out, (mask & 2) != 0 ? ConstantsKt.DEFAULT_BUFFER_SIZE : bufferSize);
    }
}
