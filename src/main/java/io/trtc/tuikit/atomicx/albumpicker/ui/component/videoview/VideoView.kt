package io.trtc.tuikit.atomicx.albumpicker.ui.component.videoview

import android.content.Context

/**
 * A view that plays one video. stop ends playback; resetVideo puts it back at the start.
 */
class VideoView(context: Context) : android.widget.VideoView(context) {
    fun stop() {
        stopPlayback()
    }

    fun resetVideo() {
        seekTo(0)
    }
}
