/*
 * Declares the playback contract for playing audio files by path: start, pause, resume, stop,
 * position and duration queries, and a listener setter. Companion.getShared hands out one
 * process-wide instance backed by MediaAudioPlayer.
 */
package io.trtc.tuikit.atomicx.audioplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import io.trtc.tuikit.atomicx.audioplayer.impl.MediaAudioPlayer;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public abstract class AudioPlayer {
    public static final int $stable = 0;
    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private static final Lazy<MediaAudioPlayer> sharedDelegate = LazyKt.lazy(() -> new MediaAudioPlayer());

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPaused();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void play(@NotNull String path);

    public abstract void resume();

    @NotNull
    public abstract AudioPlayer setListener(@Nullable AudioPlayerListener audioPlayerListener);

    public abstract void stop();

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final AudioPlayer getShared() {
            // Returns the shared MediaAudioPlayer typed as AudioPlayer, so callers depend only on
            // the abstract API.
            return AudioPlayer.sharedDelegate.getValue();
        }
    }
}
