/*
 * Event carrying a recording result; unlike the audio-view event, its data Intent cannot be null.
 */
package com.mivilix.pictoboardapp.eventbus

import android.content.Intent
import kotlin.properties.Delegates

class OnAnncaVideoRecordedEvent(var requestCode: Int, var resultCode: Int, data: Intent) {
    var data by Delegates.notNull<Intent>()

    init {
        this.data = data
    }
}
