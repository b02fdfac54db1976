package io.trtc.tuikit.atomicx.filepicker;

import java.util.List;

import m20.l_2;

/**
 * Receives the picked file results, or notice that the picker was canceled.
 */
public interface FilePickerListener {
/**
 * Called when the user has picked files.
 *
 * @param results the list of picked files.
 */
void onPicked(@l_2 List<FilePickerResult> results);

/**
 * Called when the user cancels the file picker.
 */
void onCanceled();
}
