/*
 * Builds the settings screen on top of a SettingsViewModel that is scoped to this fragment and
 * given a back-reference to it in onCreateView. onViewCreated first attaches observers to the view
 * model's LiveData, then copies saved values from SettingManager.setting into the switches, labels
 * and spinner, and only then attaches the view model's listeners. Later changes come back through
 * LiveData, and the small observer classes turn them into label text, label colors and switch
 * positions, each looked up by id on requireView(). Celebration audios appear as item views built
 * by the view model inside a flexbox container.
 */
package com.mivilix.pictoboardapp.ui.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.utils.AnalyticsLogger
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.google.android.flexbox.FlexboxLayout
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ornach.nobobutton.NoboButton

import io.ghyeok.stickyswitch.widget.StickySwitch

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settingsViewModel: SettingsViewModel

    /**
     * Only appends to the container and never clears it, so a caller that redraws must remove the
     * old children first, as the celebrationAudios observer does; an empty list adds nothing.
     */
    fun addCelebrationAudios(celebrationAudios :ArrayList<PictogramAudio>) :Unit {
        celebrationAudios.forEach{
            requireView().findViewById<FlexboxLayout>(R.id.celebrationAudiosContainerFbl)
                .addView(settingsViewModel.getPictogramAudioItemView(it))
        }
    }

    /**
     * ExoPlayerManager.stop() is called before the superclass attach, so it runs before any view
     * of this screen exists.
     */
    override fun onAttach(context: Context) {
        ExoPlayerManager.stop()
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Posted on the default EventBus each time the view is created; whatever the subscribers
        // hide is up to them.
        EventBus.getDefault().post(HideToolbarBtnEvent(true))
        // ViewModelProviders.of(this) keys the model to this fragment's ViewModelStore, so a
        // recreated view gets the same instance back.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_settings, container, false)
        // Set right after the model is obtained, so the reference points at this fragment before
        // any listener below is wired.
        settingsViewModel.settingsFragment = this
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnalyticsLogger.logEvent("name","SettingsFragment",Firebase.analytics,"onViewCreated")
        // The lock-screen row is made visible only on API 21 and up; on older devices it keeps the
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            requireView().findViewById<ConstraintLayout>(R.id.lockScreenAtStartAppClt).visibility = View.VISIBLE
        }
        requireView().findViewById<NoboButton>(R.id.exportBtn).setOnClickListener(settingsViewModel.onExportBtnClicked)
        // Type 0 sends exportedPath to exportedPathLbl; type 1 on the next observer sends
        // storagePath to storagePathLbl.
        settingsViewModel.exportedPath.observe(this, PathTextObserver(0,this))
        requireView().findViewById<NoboButton>(R.id.selectStorageBtn).setOnClickListener(settingsViewModel.onSelectStorageBtnClicked)
        settingsViewModel.storagePath.observe(this, PathTextObserver(1,this))

        // exportStatus recolors exportedPathLbl, and onLockScreenChanged swaps the lock-screen
        // label text.
        settingsViewModel.exportStatus.observe(this, StatusColorObserver(0,this))
        settingsViewModel.onLockScreenChanged.observe(this,SwitchStateObserver(0,this))


        requireView().findViewById<NoboButton>(R.id.importBtn).setOnClickListener(settingsViewModel.onImportBtnClicked)
        // Type 2 falls into the else branch of PathTextObserver and so targets importedPathLbl;
        // status type 1 recolors the same label.
        settingsViewModel.importedPath.observe(this, PathTextObserver(2,this))
        settingsViewModel.importStatus.observe(this, StatusColorObserver(1,this))
        // User changes on the StickySwitch go to the view model, which reports back through
        // usePasswordToAddOrEditPictos to move the switch.
        requireView().findViewById<StickySwitch>(R.id.useEditAddPictosPassSch).onSelectedChangeListener = settingsViewModel.onUseEditAddPictosPassSchChanged
        settingsViewModel.usePasswordToAddOrEditPictos.observe(this, SwitchStateObserver(1,this))
        settingsViewModel.celebrationAudios.observe(this, object : Observer<ArrayList<PictogramAudio>> {
            override fun onChanged(audios: ArrayList<PictogramAudio>) {
                val audiosContainerFbl = requireView().findViewById<FlexboxLayout>(R.id.celebrationAudiosContainerFbl)
                // Clearing first keeps repeated emissions from stacking duplicate audio items.
                audiosContainerFbl.removeAllViews()
                addCelebrationAudios(audios)
            }
        })

        if(SettingManager.setting.usePasswordToAddOrEditPics) {
            // setSkipOnUsePassowrdSchListener(true) is called only in this branch, just before the
            // switch is moved to RIGHT in code; the LEFT branch makes no such call.
            settingsViewModel.setSkipOnUsePassowrdSchListener(true)
            requireView().findViewById<StickySwitch>(R.id.useEditAddPictosPassSch).setDirection(
                StickySwitch.Direction.RIGHT
            )
        }
        else{
            requireView().findViewById<StickySwitch>(R.id.useEditAddPictosPassSch).setDirection(
                StickySwitch.Direction.LEFT
            )
        }
        // Filled directly from StorageUtil; the storagePath observer overwrites this text whenever
        // that LiveData emits.
        requireView().findViewById<TextView>(R.id.storagePathLbl).text = StorageUtil.getRootStoragePath(requireActivity())

        // These states are set before any setOnCheckedChangeListener below is attached, so
        // restoring saved values triggers none of the view model handlers.
        requireView().findViewById<Switch>(R.id.importSettingsSch).isChecked = SettingManager.setting.importSettings

        requireView().findViewById<Switch>(R.id.animationOnSelectPictogramSch).isChecked = SettingManager.setting.animationOnSelectPic

        requireView().findViewById<Switch>(R.id.animationAtPictogramOpenedSch).isChecked = SettingManager.setting.animationAtPictogramOpened

        requireView().findViewById<Switch>(R.id.animationAtClickOnOpenedPictogramSch).isChecked = SettingManager.setting.animationAtClickOnOpenedPic

        requireView().findViewById<Switch>(R.id.vibrateAtSelectPictogramSch).isChecked = SettingManager.setting.vibrateAtSelectPictogram

        requireView().findViewById<Switch>(R.id.vibrateAtPictogramOpenedSch).isChecked = SettingManager.setting.vibrateAtOpenPictogram

        requireView().findViewById<Switch>(R.id.vibrateAtTouchOpenedPictogramSch).isChecked = SettingManager.setting.vibrateAtTouchOpenedPictogram

        requireView().findViewById<Switch>(R.id.vibrateAtSwipePictogramSch).isChecked = SettingManager.setting.vibrateAtSwipePictogram

        requireView().findViewById<Switch>(R.id.showCategoryImageInTabSch).isChecked = SettingManager.setting.showCategoryImageInTab

        requireView().findViewById<Switch>(R.id.lockScreenAtStartAppSch).isChecked = SettingManager.setting.lockScreen

        // Reads back the switch just set from SettingManager.setting.lockScreen; the two label
        // texts match what SwitchStateObserver type 0 shows.
        if(requireView().findViewById<Switch>(R.id.lockScreenAtStartAppSch).isChecked)
            requireView().findViewById<TextView>(R.id.lockScreenAtStartAppLbl).setText(R.string.unlock_screen)

        else requireView().findViewById<TextView>(R.id.lockScreenAtStartAppLbl).setText(R.string.lock_screen_at_start_app)

        requireView().findViewById<Switch>(R.id.lockSectionSch).isChecked = SettingManager.setting.lockSections

        // Listeners are wired only after all initial states are applied, so from here on each
        // toggle reaches the view model.
        requireView().findViewById<Switch>(R.id.lockScreenAtStartAppSch).setOnCheckedChangeListener(settingsViewModel.onLockScreenAtStartAppSchChangeListener)

        requireView().findViewById<Switch>(R.id.lockSectionSch).setOnCheckedChangeListener(settingsViewModel.onLockSectionSchChangeListener)

        requireView().findViewById<Switch>(R.id.importSettingsSch).setOnCheckedChangeListener(settingsViewModel.onImportSettingsChangeListener)

        requireView().findViewById<NoboButton>(R.id.addCelebrationAudioBtn).setOnClickListener(settingsViewModel.onAddCelebrationAudioBtnClicked)

        requireView().findViewById<Switch>(R.id.animationOnSelectPictogramSch).setOnCheckedChangeListener(settingsViewModel.onAnimationOnSelectPicSwcChangeListener)

        requireView().findViewById<Switch>(R.id.animationAtPictogramOpenedSch).setOnCheckedChangeListener(settingsViewModel.onAnimationAtPictogramOpenedListener)

        requireView().findViewById<Switch>(R.id.animationAtClickOnOpenedPictogramSch).setOnCheckedChangeListener(settingsViewModel.onAnimationAtClickOnOpenedPictogramListener)

        requireView().findViewById<Switch>(R.id.vibrateAtSelectPictogramSch).setOnCheckedChangeListener(settingsViewModel.onVibrateAtSelectPictogramSchChangeListener)

        requireView().findViewById<Switch>(R.id.vibrateAtPictogramOpenedSch).setOnCheckedChangeListener(settingsViewModel.onVibrateAtPictogramOpenedSchChangeListener)

        requireView().findViewById<Switch>(R.id.vibrateAtTouchOpenedPictogramSch).setOnCheckedChangeListener(settingsViewModel.onVibrateAtTouchOpenedPictogramSchChangeListener)

        requireView().findViewById<Switch>(R.id.vibrateAtSwipePictogramSch).setOnCheckedChangeListener(settingsViewModel.onVibrateAtSwipePictogramSchChangeListener)

        requireView().findViewById<Switch>(R.id.showCategoryImageInTabSch).setOnCheckedChangeListener(settingsViewModel.onShowCategoryImageInTabSchSchChangeListener)

        // The spinner must be filled before the saved locale's index can be selected.
        LocaleManager.fillSpinnerWithLocales(requireActivity(), requireView().findViewById<Spinner>(R.id.speechRecognitionLocaleSpr))

        //look for the language in the list of locales in the spinner
        var selectedIndex = LocaleManager.getIndexBy(SettingManager.setting.speechRecognitionLocale)
        // Falls back to the device locale when the saved locale has no index; if neither has one,
        // the elvis below selects index 0, the first entry.
        if(selectedIndex == null) selectedIndex = LocaleManager.getIndexBy(LocaleManager.getCurrentDeviceLocale(requireActivity()))
        requireView().findViewById<Spinner>(R.id.speechRecognitionLocaleSpr).setSelection(selectedIndex ?: 0)

        // Attached after setSelection, so the initial selection made above is not passed to this
        // listener at that point.
        requireView().findViewById<Spinner>(R.id.speechRecognitionLocaleSpr).onItemSelectedListener = settingsViewModel.onSelectedSpeechRecognitionLanguageChangedListener
        // If celebrationAudios already holds a value, its observer fires once the fragment starts,
        // clearing these items and redrawing from the LiveData.
        addCelebrationAudios(SettingManager.setting.celebrationAudios)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
