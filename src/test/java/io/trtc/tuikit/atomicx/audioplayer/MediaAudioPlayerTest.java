/*
 * Exercises the shared AudioPlayer, a MediaAudioPlayer, on Robolectric's shadow MediaPlayer.
 * Before each test the voice file is registered as 3000 ms long, and a listener is installed that
 * counts completions and keeps the last error message. Time moves only through ShadowLooper, so
 * position, pause and completion follow idled main-looper time rather than the wall clock.
 */
package io.trtc.tuikit.atomicx.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fentelio.bhsq.AppTest;

import io.trtc.tuikit.atomicx.audioplayer.impl.MediaAudioPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 12: the shared audio player on Robolectric's MediaPlayer, which knows the files it is told of.
 */
public class MediaAudioPlayerTest extends AppTest {
    static final String VOICE = "/data/voice.m4a";

    /**
     * The same instance on every call, so setListener in listen replaces whatever listener was set
     * before.
     */
    final AudioPlayer player = AudioPlayer.Companion.getShared();
    int completed;
    String error;

    @Before
    public void listen() {
        // A 3000 ms file that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.setListener(new AudioPlayerListener() {
            @Override
            public void onCompleted() {
                completed++;
            }

            @Override
            public void onError(String message) {
                error = message;
            }
        });
    }

    @Test
    public void sharedPlayerPlaysPausesResumesEndsAndStops() {
        assertSame(player, AudioPlayer.Companion.getShared());
        assertTrue(player instanceof MediaAudioPlayer);

        player.play(VOICE);
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        // One second of looper time moves the position to at least 1000 ms.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        player.pause();
        int position = player.getCurrentPosition();
        assertTrue(position >= 1000);
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        // While paused, a further second leaves the position unchanged.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(position, player.getCurrentPosition());

        player.resume();
        assertTrue(player.isPlaying());
        assertFalse(player.isPaused());
        // 3 s is more than the remaining time, so completion fires once and both playing and
        // paused turn false.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, completed);
        assertFalse(player.isPlaying());
        assertFalse(player.isPaused());

        player.play(VOICE);
        // Stopping mid-play resets duration and position to 0 without reporting an error.
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getDuration());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(null, error);
    }

    @Test
    public void aFileThatFailsToPrepareTellsTheListener() {
        // Preparing this path throws the IOException, whose message reaches onError; the player is
        // left not playing and with duration 0.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/data/broken.m4a"), new IOException("unreadable"));
        player.play("/data/broken.m4a");
        assertTrue(error.contains("unreadable"));
        assertFalse(player.isPlaying());
        assertEquals(0, player.getDuration());
    }
}
