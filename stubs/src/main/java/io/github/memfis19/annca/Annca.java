// Stand-in for Annca (the camera, a device): asks the platform camera app to record a video
// (MediaStore.ACTION_VIDEO_CAPTURE, with the configured size and duration limits) for the
// configuration's request code; the result comes back to the configuration's activity.
package io.github.memfis19.annca;

import android.content.Intent;
import android.provider.MediaStore;

import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

public class Annca {

    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchCamera() {
        // This stub hands recording to the platform camera app; Annca opens its own camera screen.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (configuration.getVideoFileSize() > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, configuration.getVideoFileSize());
        }
        if (configuration.getVideoDuration() > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, configuration.getVideoDuration() / 1000);
        }
        configuration.getActivity().startActivityForResult(intent, configuration.getRequestCode());
    }
}
