/*
 * Event carrying an activity result's request code, result code and nullable data Intent.
 */
package com.mivilix.pictoboardapp.eventbus

import android.content.Intent

class OnActivityResultForAudioView(var requestCode: Int, var resultCode: Int, var data: Intent?)
