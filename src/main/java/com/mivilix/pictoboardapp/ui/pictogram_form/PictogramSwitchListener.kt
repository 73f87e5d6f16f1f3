/*
 * One listener class serves six pictogram form switches. The index given at construction picks
 * which flag of the view model's current pictogram a check change writes. Each change first logs
 * an analytics event, always named "PictogramFormViewModel", with a "name" parameter identifying
 * the switch and the new state as a string. The view model is cast on use, so it must be a
 * PictogramFormViewModel whose pictogram LiveData already holds a value, or the cast or !! throws.
 * An index outside 0 to 5 throws NullPointerException.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.widget.CompoundButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class PictogramSwitchListener : CompoundButton.OnCheckedChangeListener {
    // Index (0..5) selecting which pictogram switch this listener handles
    private val switchId: Int
    /**
     * Stored untyped; each branch casts it to PictogramFormViewModel before use.
     */
    private val viewModel: Any

    constructor(switchId: Int, viewModel: Any) {
        this.switchId = switchId
        this.viewModel = viewModel
    }

    /**
     * Changes are written straight into the pictogram object held by the LiveData, so observers of
     * that LiveData are not notified by these assignments.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchId) {
            0 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onAutomaticallyCloseAfterCelebrationSwcChanged")
                    param("isChecked", isChecked.toString())
                }
                (viewModel as PictogramFormViewModel).pictogram.value!!.closeAutomaticallyAfterCelebration =
                    isChecked
            }
            1 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onAutomaticallyCloseSwcChanged")
                    param("isChecked", isChecked.toString())
                }
                (viewModel as PictogramFormViewModel).pictogram.value!!.closeAutomatically = isChecked
            }
            2 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onOpenWithVoiceOnlySwhChanged")
                    param("isChecked", isChecked.toString())
                }
                (viewModel as PictogramFormViewModel).pictogram.value!!.openOnlyWithVoice = isChecked
            }
            3 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onRepeatInfinitelyAudioSwcChanged")
                    param("isChecked", isChecked.toString())
                }
                // Checked stores -1 and unchecked stores 1, so turning the switch off resets any
                // earlier repeat count to 1 rather than restoring it.
                if (isChecked) {
                    (viewModel as PictogramFormViewModel).pictogram.value!!.audioRepeatTimes = -1
                } else {
                    (viewModel as PictogramFormViewModel).pictogram.value!!.audioRepeatTimes = 1
                }
                // The cast above smart-casts viewModel, and this LiveData publishes the switch
                // state so other views can react to it.
                viewModel.repeatInfinitelyData.value = isChecked
            }
            4 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onUseAnimationAsImageSwcChanged")
                    param("isChecked", isChecked.toString())
                }
                (viewModel as PictogramFormViewModel).pictogram.value!!.useAnimationAsImage = isChecked
            }
            5 -> {
                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "useCelebrationAudiosFromSettingsSwcChanged")
                    param("isChecked", isChecked.toString())
                }
                (viewModel as PictogramFormViewModel).pictogram.value!!.useCelebrationAudiosFormSettings =
                    isChecked
            }
            else -> throw NullPointerException()
        }
    }
}
