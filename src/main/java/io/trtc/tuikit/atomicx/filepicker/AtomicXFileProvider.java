/*
 * FileProvider subclass with no added behaviour, giving the file picker a provider class of its
 * own.
 */
package io.trtc.tuikit.atomicx.filepicker;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.content.FileProvider;

@StabilityInferred(parameters = 0)
public final class AtomicXFileProvider extends FileProvider {
    public static final int $stable = 8;
}
