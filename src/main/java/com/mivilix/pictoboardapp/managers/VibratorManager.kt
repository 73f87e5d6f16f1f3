/*
 * Wraps the system Vibrator obtained in init for timed one-shot buzzes, and forwards haptic
 * feedback constants to a View.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

object VibratorManager {

    fun init(context: Context) {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }


    fun vibrate(miliseconds: Int) {

        // Before init the vibrator is null, so the call does nothing.
        if(vibrator==null) return

        if (vibrator!!.hasVibrator()) {
            // API 26 and later take a VibrationEffect; older versions use the millisecond
            // overload.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator!!.vibrate(
                    VibrationEffect.createOneShot(
                        miliseconds.toLong(),
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibrator!!.vibrate(miliseconds.toLong())
            }
        }
    }

    /**
     * Uses the View's haptic feedback rather than the vibrator, so it works without init.
     */
    fun vibrate(view: View, hapticFeedbackConstants: Int) {
        view.performHapticFeedback(hapticFeedbackConstants)
    }


    //region vars
    private var vibrator : Vibrator? = null

    //endregion
}
