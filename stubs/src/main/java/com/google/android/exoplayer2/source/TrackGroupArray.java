// Stand-in for ExoPlayer's TrackGroupArray: only the type a listener method names (never sent).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
