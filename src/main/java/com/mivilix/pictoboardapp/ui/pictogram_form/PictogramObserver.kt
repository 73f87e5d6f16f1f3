package com.mivilix.pictoboardapp.ui.pictogram_form

import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import androidx.lifecycle.Observer
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Pictogram

/**
 * Fills the form from the pictogram set on the view model and pushes its categories, match words,
 * celebration audios, media paths and audio label into the view model's LiveData.
 */
class PictogramObserver(val fragment: PictogramFormFragment) : Observer<Pictogram> {
    override fun onChanged(pictogram: Pictogram?) {
        // A null pictogram leaves every field as it is.
        if (pictogram == null) return
        val view = fragment.requireView()
        val viewModel = fragment.pictogramFormViewModel

        view.findViewById<EditText>(R.id.pictogramNameTxt).setText(pictogram.name)
        view.findViewById<EditText>(R.id.orderPriorityTxt).setText(pictogram.orderPriority.toString())
        // Spinner positions must follow the enum's ordinal order. Reordering either the enum or
        // the spinner entries selects the wrong item.
        view.findViewById<Spinner>(R.id.pictogramTypeSpr).setSelection(pictogram.pictogramType.ordinal)
        view.findViewById<Spinner>(R.id.searchTypeSpr).setSelection(pictogram.searchType.ordinal)

        view.findViewById<Switch>(R.id.animationOnSelectPictogramSch).isChecked = pictogram.useAnimationAsImage
        view.findViewById<Switch>(R.id.useCelebrationAudiosFormSettingsSch).isChecked =
            pictogram.useCelebrationAudiosFormSettings
        view.findViewById<Switch>(R.id.closeAutomaticallyAfterCelebrationAudioSch).isChecked =
            pictogram.closeAutomaticallyAfterCelebration
        view.findViewById<Switch>(R.id.closeAutomaticalltySch).isChecked = pictogram.closeAutomatically
        view.findViewById<Switch>(R.id.openWithVoiceOnlySwh).isChecked = pictogram.openOnlyWithVoice

        // -1 repeat times means repeat forever; the count field then stays as it is
        val repeatsInfinitely = pictogram.audioRepeatTimes == -1
        view.findViewById<Switch>(R.id.infiniteAudioRepeatSch).isChecked = repeatsInfinitely
        if (!repeatsInfinitely) {
            view.findViewById<EditText>(R.id.audioRepeatTimesTxt).setText(pictogram.audioRepeatTimes.toString())
        }
        view.findViewById<EditText>(R.id.audioRepeatDelayTxt).setText(pictogram.delaybetweenAudioRepeat.toString())
        view.findViewById<EditText>(R.id.closeAuomaticallyDelayTxt).setText(pictogram.closeAutomaticallyDelay.toString())

        // A null link leaves the field's current text untouched.
        if (pictogram.youTubeVideo != null) {
            view.findViewById<EditText>(R.id.youtubeVideoTxt).setText(pictogram.youTubeVideo)
        }

        // Setting value must happen on the main thread, and it notifies these LiveData's observers
        // at once.
        viewModel.categoriesData.value = pictogram.categories
        viewModel.matchWordsData.value = pictogram.matchWords
        viewModel.celebrationAudiosData.value = pictogram.celebrationAudios
        viewModel.photoPathData.value = pictogram.pictogramPhotoPath
        viewModel.animationPathData.value = pictogram.pictogramAnimationPath
        viewModel.offlineVideoPathData.value = pictogram.pictogramLocalVideoPath

        // Same label rule as choosing an audio in the form: the file for a custom voice, otherwise
        // the text to speak, and "no audio" when that is empty
        viewModel.audioFileNameData.value = fragment.getString(R.string.no_audio_selected)
        if (pictogram.useCustomVoice) {
            if (pictogram.pictogramAudioPath.isNullOrEmpty().not())
                viewModel.audioFileNameData.value = pictogram.pictogramAudioPath
        } else {
            if (pictogram.textToSpeech.isNullOrEmpty().not())
                viewModel.audioFileNameData.value = pictogram.textToSpeech
        }
    }
}
