package io.trtc.tuikit.atomicx.filepicker;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the picked file results, or notice that the picker was canceled.
 */
public interface FilePickerListener {
/**
 * Called when the user has picked files.
 *
 * @param results the list of picked files.
 */
void onPicked(@NotNull List<FilePickerResult> results);

/**
 * Called when the user cancels the file picker.
 */
void onCanceled();
}
