// Stand-in for ExoPlayer's DataSource: only its Factory type (the MediaPlayer reads the data itself).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
