// Stand-in for ExoPlayer's DefaultRenderersFactory: only carries the context to the player (the
// platform MediaPlayer does the rendering).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    final Context context;

    /** drmSessionManager is not used (the app passes null). */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
