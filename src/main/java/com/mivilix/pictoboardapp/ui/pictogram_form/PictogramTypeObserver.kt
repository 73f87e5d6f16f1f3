package com.mivilix.pictoboardapp.ui.pictogram_form

import android.view.View
import androidx.lifecycle.Observer
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Pictogram

/**
 * Shows the form sections the selected pictogram type uses: the YouTube or local video part of the
 * video section for the two video types, and the celebration audios for the types that celebrate
 * a matched word (listen and repeat, and videos opened by voice).
 */
class PictogramTypeObserver(val fragment: PictogramFormFragment) : Observer<Pictogram.PictogramType> {
    /**
     * A null type matches none of the checks below, so every section is hidden.
     */
    override fun onChanged(type: Pictogram.PictogramType?) {
        val view = fragment.requireView()
        val youTube = type == Pictogram.PictogramType.YouTubeVideo
        val localVideo = type == Pictogram.PictogramType.LocalVideo
        // Celebrates covers both video types and ListenAndRepeat; any other type hides the
        // celebration audios.
        val celebrates = youTube || localVideo || type == Pictogram.PictogramType.ListenAndRepeat

        // Shown for either video type; the YouTube and local parts below then decide which of the
        // two appears.
        view.findViewById<View>(R.id.videoSectionLlt).visibility =
            if (youTube || localVideo) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.youtubeSectionLlt).visibility =
            if (youTube) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.localVideoSectionLlt).visibility =
            if (localVideo) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.celebrationSectionLlt).visibility =
            if (celebrates) View.VISIBLE else View.GONE
    }
}
