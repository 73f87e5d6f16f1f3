// Stand-in for the YouTube Android Player API's YouTubePlayer (a renderer): it plays nothing; it only
// remembers the id of the last video loaded (getVideoId, for tests).
package com.google.android.youtube.player;

public class YouTubePlayer {

    public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

    private String videoId;

    YouTubePlayer() {
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
    }

    public void pause() {
    }

    public void addFullscreenControlFlag(int flag) {
    }

    /**
     * The listener is dropped, so onFullscreen never fires here.
     */
    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    public String getVideoId() {
        return videoId;
    }

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
