/*
 * Cleanup for the video preview's effect: on disposal it stops and resets the video view, then
 * sets the shared playing flag to false.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.trtc.tuikit.atomicx.albumpicker.ui.component.videoview.VideoView

internal class PreviewVideoDisposable(
    private val videoView: VideoView,
    private val isPlaying: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        videoView.run {
            stop()
            resetVideo()
        }
        isPlaying.value = false
    }
}
