// Stand-in for ExoPlayer's PlaybackParameters: only the type a listener method names (never sent).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
