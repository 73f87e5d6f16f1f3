/*
 * Applies a boolean from the settings view model to the settings screen. Type 0 sets the
 * lock-screen label to the unlock text when true and to the lock-at-start text when false; any
 * other type moves the password StickySwitch RIGHT when true and LEFT when false. SettingsFragment
 * registers type 0 for onLockScreenChanged and type 1 for usePasswordToAddOrEditPictos.
 */
package com.mivilix.pictoboardapp.ui.settings

import android.widget.TextView

import androidx.lifecycle.Observer

import com.mivilix.pictoboardapp.R

import io.ghyeok.stickyswitch.widget.StickySwitch

class SwitchStateObserver(private val type: Int, private val fragment: SettingsFragment) : Observer<Boolean> {
    override fun onChanged(enabled: Boolean) {
        // type 0 updates the lock screen label, otherwise the password switch
        if(type == 0) {
            if(enabled)
                fragment.requireView().findViewById<TextView>(R.id.lockScreenAtStartAppLbl).setText(R.string.unlock_screen)

            else
                fragment.requireView().findViewById<TextView>(R.id.lockScreenAtStartAppLbl).setText(R.string.lock_screen_at_start_app)

        }

        else{
            // These are the same directions onViewCreated sets from the saved setting, so startup
            // and later updates use one mapping.
            if(enabled) fragment.requireView().findViewById<StickySwitch>(R.id.useEditAddPictosPassSch).setDirection(StickySwitch.Direction.RIGHT)

            else fragment.requireView().findViewById<StickySwitch>(R.id.useEditAddPictosPassSch).setDirection(StickySwitch.Direction.LEFT)
        }
    }

}
