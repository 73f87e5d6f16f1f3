package com.mivilix.pictoboardapp.ui.pictogram_form

import android.widget.EditText
import androidx.lifecycle.Observer
import com.mivilix.pictoboardapp.R

/**
 * index 0 marks the name field when the name is empty, 1 disables the repeat count while the audio
 * repeats forever.
 */
class IndexedFlagObserver(val index: Int, val fragment: PictogramFormFragment) : Observer<Boolean> {
    override fun onChanged(flag: Boolean?) {
        // A null flag counts as false, which clears the error and enables the count field.
        val on = flag == true
        // Only 0 and 1 are valid. Any other index throws on the first change.
        when (index) {
            0 -> {
                fragment.requireView().findViewById<EditText>(R.id.pictogramNameTxt).error =
                    if (on) fragment.getString(R.string.please_add_a_name) else null
            }
            1 -> {
                fragment.requireView().findViewById<EditText>(R.id.audioRepeatTimesTxt).isEnabled = !on
            }
            else -> throw NullPointerException()
        }
    }
}
