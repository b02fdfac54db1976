package io.trtc.tuikit.atomicx.filepicker;

import androidx.core.content.FileProvider;

import x2.v0_2;

/**
 * Inherits all behavior from FileProvider and adds no members of its own.
 */
@v0_2(parameters = 0)
public final class AtomicXFileProvider extends FileProvider {
    public static final int $stable = 8;
}
