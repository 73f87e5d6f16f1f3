// Stand-in for ExoPlayer's SimpleExoPlayer: hands on to the platform MediaPlayer. prepare loads the
// source (state buffering, then ready; playback starts when playWhenReady), the end of the media
// gives STATE_ENDED, stop releases it (state idle), release also drops the listeners; a source
// that fails gives idle and onPlayerError. State and playWhenReady changes go to the listeners as
// onPlayerStateChanged. One window only.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays whatever uri the source holds through the platform MediaPlayer, so which formats and
 * streams play depends on MediaPlayer rather than on ExoPlayer's own extractors and renderers.
 */
public class SimpleExoPlayer implements Player {

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;

    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        position = 0;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> {
            position = mp.getDuration();
            setState(STATE_ENDED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + " " + extra));
            return true;
        });
        try {
            player.setDataSource(context, mediaSource.getUri());
            player.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (Exception e) {
            fail(e);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyListeners();
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(int windowIndex, long positionMs) {
        position = positionMs;
        if (state == STATE_READY || state == STATE_ENDED) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED && playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        return state == STATE_READY ? mediaPlayer.getCurrentPosition() : position;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void stop() {
        position = getCurrentPosition();
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
    }

    private void fail(Exception e) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
