// Stand-in for ExoPlayer's TrackSelectionArray: only the type a listener method names (never sent).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
