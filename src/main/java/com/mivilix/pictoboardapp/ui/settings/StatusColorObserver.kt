/*
 * Colors the export or import path label from a numeric status in the settings view model: 0 gives
 * red, 1 gives green, and any other value, null included, gives blue.
 */
package com.mivilix.pictoboardapp.ui.settings

import android.widget.TextView

import androidx.lifecycle.Observer

import com.mivilix.pictoboardapp.R

class StatusColorObserver(private val type: Int, private val fragment: SettingsFragment) : Observer<Int?> {
    override fun onChanged(status: Int?) {
        // type 0 colors the export label, otherwise the import label
        val textView :TextView = when(type){
            0 -> fragment.requireView().findViewById<TextView>(R.id.exportedPathLbl)
            else -> fragment.requireView().findViewById<TextView>(R.id.importedPathLbl)
        }

        val color = when(status){
            0 -> R.color.google_red
            1 -> R.color.google_green
            else -> R.color.google_blue
        }
        // The color resource id is resolved through the activity's resources, so the fragment must
        // be attached when this runs.
        textView.setTextColor(fragment.requireActivity().resources.getColor(color))
    }

}
