package com.mivilix.pictoboardapp

import com.mivilix.pictoboardapp.custom.CustomProgressDialog

/**
 * Runs on the main thread when CleanUpManager has cleaned every folder: closes the "cleaning up"
 * progress dialog that MainActivity.executeCleanUp shows.
 */
object CleanUpListener {
    /**
     * A value rather than a function, so it can be handed over directly as a callback.
     */
    val cleanUpFolder: () -> Unit = { CustomProgressDialog.hideProgress() }
}
