package com.mivilix.pictoboardapp.ui.pictogram_form

import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.mivilix.pictoboardapp.R

/**
 * Rebuilds the match word chips of the form; each chip is tagged with its index in the list.
 */
class MatchWordsObserver(val fragment: PictogramFormFragment) : Observer<List<String>> {
    override fun onChanged(matchWords: List<String>?) {
        val container = fragment.requireView().findViewById<FlexboxLayout>(R.id.matchWordsContainerFbl)
        container.removeAllViews()
        // Indices follow list order, so they shift when the list changes; every chip is rebuilt on
        // each change.
        matchWords?.forEachIndexed { index, word ->
            container.addView(fragment.pictogramFormViewModel.getMatchPhraseOrWordTagView(word, index))
        }
    }
}
