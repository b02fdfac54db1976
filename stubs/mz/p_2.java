// Stand-in for kotlin.io.FilesKt under its minified name: hands on to the served class.
// (int mask, Object) ends Kotlin's "with defaults" form: bit i set means parameter i after the receiver takes
// its default.
package mz;

import java.io.File;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

public final class p_2 {
    private p_2() {
    }

    public static File X(File source, File target, boolean overwrite, int bufferSize, int mask, Object unused) {
        return FilesKt.copyTo(source, target, (mask & 2) == 0 && overwrite,
                (mask & 4) != 0 ? ConstantsKt.DEFAULT_BUFFER_SIZE : bufferSize);
    }
}
