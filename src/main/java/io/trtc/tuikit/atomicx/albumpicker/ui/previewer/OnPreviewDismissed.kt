/*
 * Passes the dismiss callback through; nothing in the body suspends.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

internal suspend fun onPreviewDismissed(onDismiss: () -> Unit) {
    onDismiss.invoke()
}
