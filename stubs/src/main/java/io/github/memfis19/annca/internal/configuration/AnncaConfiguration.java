// Stand-in for Annca's AnncaConfiguration (the camera, a device): what Annca asks the platform
// camera for. Media action and quality are kept but not used.
package io.github.memfis19.annca.internal.configuration;

import android.app.Activity;

public class AnncaConfiguration {

    private final Activity activity;
    private final int requestCode;
    private final long videoFileSize;
    private final int videoDuration;

    private AnncaConfiguration(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        videoFileSize = builder.videoFileSize;
        videoDuration = builder.videoDuration;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    // -1 when not set.
    public long getVideoFileSize() {
        return videoFileSize;
    }

    // In milliseconds; -1 when not set.
    public int getVideoDuration() {
        return videoDuration;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private long videoFileSize = -1;
        private int videoDuration = -1;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        /**
         * setMediaAction, setMediaQuality and setMinimumVideoDuration drop their argument in this
         * stub, while the real Annca builder stores each of them for its own camera screen.
         */
        public Builder setMediaAction(int mediaAction) {
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            return this;
        }

        public Builder setVideoFileSize(long videoFileSize) {
            this.videoFileSize = videoFileSize;
            return this;
        }

        public Builder setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder setMinimumVideoDuration(int minimumVideoDuration) {
            return this;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(this);
        }
    }
}
