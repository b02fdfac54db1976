package io.trtc.tuikit.atomicx.filepicker;

import java.io.File;

/**
 * A file copied into the open cache by FileOpenCache.prepare, with the name to show for it.
 */
public final class PreparedOpenFile {
    private final File file;
    private final String displayName;

    public PreparedOpenFile(File file, String displayName) {
        this.file = file;
        this.displayName = displayName;
    }

    public File getFile() {
        return file;
    }

    public String getDisplayName() {
        return displayName;
    }
}
