// Stand-in for ExoPlayer's DefaultExtractorsFactory: nothing to configure (the MediaPlayer demuxes).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
