/*
 * Writes a path string from the settings view model into one of three path labels on the settings
 * screen, chosen by the type number fixed at construction; SettingsFragment registers one instance
 * for each path LiveData.
 */
package com.mivilix.pictoboardapp.ui.settings

import android.widget.TextView

import androidx.lifecycle.Observer

import com.mivilix.pictoboardapp.R

class PathTextObserver(private val type: Int, private val fragment: SettingsFragment) : Observer<String?> {
    override fun onChanged(path: String?) {
        // type 0: exported path, 1: storage path, otherwise imported path
        val textView :TextView = when(type){
            0 -> fragment.requireView().findViewById<TextView>(R.id.exportedPathLbl)
            1 -> fragment.requireView().findViewById<TextView>(R.id.storagePathLbl)
            else ->  fragment.requireView().findViewById<TextView>(R.id.importedPathLbl)
        }

        // A null path clears the label, since TextView treats null text as empty.
        textView.text = path
    }

}
