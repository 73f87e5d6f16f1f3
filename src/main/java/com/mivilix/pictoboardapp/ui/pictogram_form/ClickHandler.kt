/*
 * Dispatches a click on the pictogram form to one of eighteen actions, chosen by the integer
 * `action` given at construction, each working on `target` cast to PictogramFormViewModel. Actions
 * 0–2 remove a chosen animation, offline video or photo, 3 opens the celebration-audio view, 4–13
 * show help dialogs, 14–16 set pickingMode and then open the picker, and 17 plays or stops the
 * pictogram's voice. Every branch first logs a Firebase Analytics event named
 * "PictogramFormViewModel" whose "name" parameter identifies the branch. The handler keeps no
 * state of its own, so all effects go through the view model, its fragment, ExoPlayerManager and
 * the Speech singleton.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import net.gotev.speech.Speech

/**
 * `action` is fixed for the handler's lifetime and selects the branch. `target` is typed Any, but
 * every branch casts it to PictogramFormViewModel, so a target of another type fails with
 * ClassCastException on the first click, not at construction.
 */
class ClickHandler(val action: Int, val target: Any) :
    View.OnClickListener {

    /**
     * The clicked view is ignored, so the outcome depends only on `action` and `target`. Because
     * of that, one handler type can serve many different buttons.
     */
    override fun onClick(view: View?) {
        when (action) {
            // The analytics event is logged before the cast and the state changes, so it is
            // recorded even if a later step throws.
            0 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "deletePictogramAnimation")
                }
                val viewModel = target as PictogramFormViewModel
                // Removal clears the media in three places: the observable path data, the field on
                // the loaded pictogram, and the view model's own path.
                viewModel.animationPathData.value = null
                // If no pictogram is loaded, the `?.` skips this reset and only the other two
                // places are cleared.
                viewModel.pictogram.value?.pictogramAnimationPath = null
                // The path is set to null only when it is non-empty, so an empty string stays
                // empty rather than becoming null.
                if (!viewModel.animationPath.isNullOrEmpty()) {
                    viewModel.animationPath = null
                }
            }

            1 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "deletePictogramOfflineVideo")
                }
                val viewModel = target as PictogramFormViewModel
                viewModel.offlineVideoPathData.value = null
                viewModel.pictogram.value?.pictogramLocalVideoPath = null
                // Unlike branches 0 and 2, this path is cleared with no emptiness check, so an
                // empty string also becomes null here.
                viewModel.offlineVideoPath = null
            }

            2 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "deletePictogramPhoto")
                }
                val viewModel = target as PictogramFormViewModel
                viewModel.photoPathData.value = null
                viewModel.pictogram.value?.pictogramPhotoPath = null
                if (!viewModel.photoPath.isNullOrEmpty()) {
                    viewModel.photoPath = null
                }
            }

            3 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onAddCelebrationAudioBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                val celebrationAudioTitle =
                    viewModel.pictogramFormFragment?.getString(R.string.celebration_audio_title)!!
                // The title is resolved from resources first because the view model receives a
                // ready-made string; the second argument is passed as null.
                viewModel.openPictogramAuidioViewForCelebrationAudio(celebrationAudioTitle, null)
            }

            4 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramAnimationHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // Each help branch (4–13) needs the fragment to be attached to an activity, or
                // `!!` throws. It builds a dialog with a title, a single OK button and a
                // scrollable custom layout; only the title and layout differ between branches.
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.pictogram_animation)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_pic_animation_help,
                        scrollable = true
                    )
                    .show()
            }

            5 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramAudioHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // The title and layout used here belong to the text-to-speech versus custom-voice
                // help.
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.text_to_speech_or_custom_voice)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_text_to_speech_or_custom_audio_help,
                        scrollable = true
                    )
                    .show()
            }

            6 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramCategoriesHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // This categories help uses the same dialog shape as branch 4, so layout changes
                // in one help dialog do not affect the others.
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.categories)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_categories_help,
                        scrollable = true
                    )
                    .show()
            }

            7 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramCelebrationAudioHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.celebration_audios)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_celebration_audios_help,
                        scrollable = true
                    )
                    .show()
            }

            8 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramImageHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.pictogram_image)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_pictogram_image_help,
                        scrollable = true
                    )
                    .show()
            }

            9 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramMatchWordsHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.search_pictograms_by_voice)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_match_words_help,
                        scrollable = true
                    )
                    .show()
            }

            10 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramOrderPriorityHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // This branch differs from the other help branches only in the priority-order
                // title and layout resources.
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.priority_order)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_pictogram_order_priority_help,
                        scrollable = true
                    )
                    .show()
            }

            11 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramOtherSettingsHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.other_pictogram_settings)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_other_pic_setting_help,
                        scrollable = true
                    )
                    .show()
            }

            12 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramSectionHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.pictogram)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_pictogram_help,
                        scrollable = true
                    )
                    .show()
            }

            13 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onPictogramVideosHelpBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // This is the last help branch; the same fragment and activity requirement
                // applies.
                MaterialDialog(viewModel.pictogramFormFragment?.activity!!)
                    .title(R.string.video)
                    .positiveButton(R.string.ok)
                    .customView(
                        R.layout.dialog_videos_help,
                        scrollable = true
                    )
                    .show()
            }

            14 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "pickPictogramAnimation")
                }
                val viewModel = target as PictogramFormViewModel
                // pickingMode must be set before the picker opens so that the picked result
                // is stored as an animation.
                viewModel.pickingMode = PictogramFormViewModel.PictogramMediaType.PictogramAnimation
                // The three flags differ per media type: animation passes (true, false, true),
                // offline video passes (false, false, true) and photo passes (true, false, false).
                viewModel.openPicker(true, false, true)
            }

            15 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "pickPictogramOfflineVideo")
                }
                val viewModel = target as PictogramFormViewModel
                // As with the animation branch, pickingMode is assigned before openPicker so that
                // the picked file is handled as an offline video.
                viewModel.pickingMode = PictogramFormViewModel.PictogramMediaType.PictogramOfflineVideo
                viewModel.openPicker(false, false, true)
            }

            16 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "pickPictogramPhoto")
                }
                val viewModel = target as PictogramFormViewModel
                // The photo mode is set first for the same reason; changing the order would store
                // the result under whatever mode was set before.
                viewModel.pickingMode = PictogramFormViewModel.PictogramMediaType.PictogramPhoto
                viewModel.openPicker(true, false, false)
            }

            17 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "playPictogramAudioBtnClicked")
                }
                val viewModel = target as PictogramFormViewModel
                // `!!` throws if no pictogram is loaded. With a custom voice, the button acts as a
                // toggle: a click while ExoPlayerManager is playing stops playback instead of
                // starting it again.
                if (viewModel.pictogram.value!!.useCustomVoice) {
                    if (ExoPlayerManager.isPlaying()) {
                        ExoPlayerManager.stop()
                    } else {
                        val audioPath: String?
                        if (!viewModel.audioPath.isNullOrEmpty()) {
                            audioPath = viewModel.audioPath
                        } else {
                            audioPath = viewModel.pictogram.value!!.pictogramAudioPath
                        }
                        // The path may still be null here if both sources are empty; it is passed
                        // to playFile unchanged, along with the fragment's activity, which `!!`
                        // requires to be non-null.
                        ExoPlayerManager.playFile(viewModel.pictogramFormFragment?.activity!!, audioPath, null)
                    }
                } else {
                    // Text-to-speech runs only when the pictogram has non-empty text; otherwise
                    // the click does nothing beyond logging.
                    if (!viewModel.pictogram.value?.textToSpeech.isNullOrEmpty()) {
                        // Pitch and rate fall back to 1f when the pictogram or the field is null.
                        // Example: a null speechRate gives setTextToSpeechRate(1f).
                        Speech.getInstance().setTextToSpeechPitch(viewModel.pictogram.value?.pitch ?: 1f)
                        Speech.getInstance().setTextToSpeechRate(viewModel.pictogram.value?.speechRate ?: 1f)
                        // The locale is taken from the pictogram's localeStr through
                        // LocaleManager, and it is set before speaking so the utterance uses it.
                        Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(viewModel.pictogram.value?.localeStr))
                        // Any speech already in progress is stopped before say, so repeated clicks
                        // restart the text rather than letting utterances overlap.
                        Speech.getInstance().stopTextToSpeech()
                        // All three settings are applied to the shared Speech instance before this
                        // call, so they stay in effect for later speech elsewhere until they are
                        // changed again.
                        Speech.getInstance().say(viewModel.pictogram.value?.textToSpeech)
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }

}
