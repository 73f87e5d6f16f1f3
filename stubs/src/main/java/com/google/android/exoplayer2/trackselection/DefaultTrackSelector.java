// Stand-in for ExoPlayer's DefaultTrackSelector: nothing to select (the MediaPlayer picks the tracks).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
