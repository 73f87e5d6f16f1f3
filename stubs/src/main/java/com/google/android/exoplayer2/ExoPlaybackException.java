// Stand-in for ExoPlayer's ExoPlaybackException: wraps why the MediaPlayer could not play a source.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
