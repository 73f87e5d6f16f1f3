package com.mivilix.pictoboardapp.ui

import android.Manifest
import com.karumi.dexter.Dexter

/**
 * Runs after the pictogram's sound: asks for the microphone, and listening starts in
 * VideoPlayerActivity.ToggleListeningPermissionListener once it is granted.
 */
class ToggleListeningCallback(val activity: VideoPlayerActivity) : () -> Unit {

    /**
     * Passes this callback so the permission listener can reach the activity.
     */
    override fun invoke() {
        Dexter.withContext(activity)
            .withPermissions(Manifest.permission.RECORD_AUDIO)
            .withListener(VideoPlayerActivity.ToggleListeningPermissionListener(this))
            .check()
    }
}
