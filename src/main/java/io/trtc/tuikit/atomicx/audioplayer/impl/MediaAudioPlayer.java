/*
 * Each play releases the old MediaPlayer and builds a fresh one, and stop is the single teardown
 * that play, completion and errors all go through. paused records only pauses made by pause, so
 * resume does nothing after a stop or a new play.
 */
package io.trtc.tuikit.atomicx.audioplayer.impl;

import android.media.MediaPlayer;

import io.trtc.tuikit.atomicx.audioplayer.AudioPlayer;
import io.trtc.tuikit.atomicx.audioplayer.AudioPlayerListener;

/**
 * The shared audio player, on android.media.MediaPlayer. One file plays at a time; with nothing loaded the
 * position and duration are 0.
 */
public final class MediaAudioPlayer extends AudioPlayer {
    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private boolean paused;

    @Override
    public void play(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // The player is released before onCompleted runs, so inside the callback isPlaying is
        // false and the position is 0.
        player.setOnCompletionListener(mp -> {
            stop();
            if (listener != null) {
                listener.onCompleted();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail("playback error " + what + "/" + extra);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            // prepare blocks until the player is ready; a bad path or an unsupported file throws
            // here and is reported through fail.
            player.prepare();
            player.start();
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    private void fail(String message) {
        stop();
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void pause() {
        // Pausing with nothing playing, or pausing a second time, leaves paused unchanged.
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    @Override
    public void stop() {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public AudioPlayer setListener(AudioPlayerListener audioPlayerListener) {
        listener = audioPlayerListener;
        return this;
    }
}
