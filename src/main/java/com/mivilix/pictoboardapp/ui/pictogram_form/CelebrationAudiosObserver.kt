package com.mivilix.pictoboardapp.ui.pictogram_form

import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.PictogramAudio

/**
 * Empties the celebration audios container and adds one item per audio, since
 * addCelebrationAudios only appends.
 */
class CelebrationAudiosObserver(val fragment: PictogramFormFragment) :
    Observer<ArrayList<PictogramAudio>> {
    override fun onChanged(celebrationAudios: ArrayList<PictogramAudio>?) {
        fragment.requireView().findViewById<FlexboxLayout>(R.id.celebrationAudiosContainerFbl)
            .removeAllViews()
        // A null list leaves the container empty after the clear.
        if (celebrationAudios != null) {
            fragment.addCelebrationAudios(celebrationAudios)
        }
    }
}
