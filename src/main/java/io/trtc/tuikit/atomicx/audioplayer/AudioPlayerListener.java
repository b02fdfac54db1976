package io.trtc.tuikit.atomicx.audioplayer;

/**
 * Told by the player when playback ends by itself and when it fails.
 */
public interface AudioPlayerListener {
    void onCompleted();

    void onError(String message);
}
