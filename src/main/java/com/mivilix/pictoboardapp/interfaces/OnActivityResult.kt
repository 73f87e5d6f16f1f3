package com.mivilix.pictoboardapp.interfaces

import android.content.Intent

/**
 * Receives an activity result forwarded by a fragment to its view model.
 */
interface OnActivityResult {
    /**
     * The arguments are those of Activity.onActivityResult. data is null when the result carried
     * no intent.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
}
