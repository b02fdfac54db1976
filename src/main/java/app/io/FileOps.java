/*
 * Thin instance wrappers around java.io.File for existence, length and building a File from a
 * path.
 */
package app.io;

import java.io.File;

public class FileOps {
    public boolean fileExists(File file) {
        return file.exists();
    }

    public File fromPath(String path) {
        return new File(path);
    }

    public long fileLength(File file) {
        return file.length();
    }
}
