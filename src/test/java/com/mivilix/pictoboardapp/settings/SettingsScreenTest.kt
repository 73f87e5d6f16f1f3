/*
 * Drives the settings screen's on/off switches, password switch, lock-screen switch, speech
 * language spinner and celebration audio list. It checks both what each control shows and what it
 * stores in the setting row. Tests store a setting first where needed, start the main activity,
 * let the speech engine report ready and open settings. They then act on views by id and read the
 * stored setting back after settle gives async work time.
 */
package com.mivilix.pictoboardapp.settings

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.navigation.NavigationView
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import io.ghyeok.stickyswitch.widget.StickySwitch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/**
 * Runs under Robolectric so views, dialogs and system services work in a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    /**
     * Each test starts from an empty database with storage access granted.
     */
    @Before
    fun setUp() { freshDatabase(); grantStorage() }

    /**
     * Closes every activity started so the next test launches fresh.
     */
    @After
    fun tearDown() = closeActivities()

    /**
     * Pairs each switch id with a reader of the setting field that switch shows and stores. Adding
     * a switch here adds it to the round-trip test below.
     */
    private val switches: Map<Int, (Setting) -> Boolean> = mapOf(
        R.id.animationOnSelectPictogramSch to { s -> s.animationOnSelectPic },
        R.id.animationAtPictogramOpenedSch to { s -> s.animationAtPictogramOpened },
        R.id.animationAtClickOnOpenedPictogramSch to { s -> s.animationAtClickOnOpenedPic },
        R.id.vibrateAtSelectPictogramSch to { s -> s.vibrateAtSelectPictogram },
        R.id.vibrateAtPictogramOpenedSch to { s -> s.vibrateAtOpenPictogram },
        R.id.vibrateAtTouchOpenedPictogramSch to { s -> s.vibrateAtTouchOpenedPictogram },
        R.id.vibrateAtSwipePictogramSch to { s -> s.vibrateAtSwipePictogram },
        R.id.showCategoryImageInTabSch to { s -> s.showCategoryImageInTab },
        R.id.lockSectionSch to { s -> s.lockSections },
        R.id.importSettingsSch to { s -> s.importSettings },
    )

    @Test
    fun eachSwitchShowsTheStoredValueAndStoresAChange() {
        // Sets a mix of values, so a switch that shows a constant or is wired to the wrong field
        // fails either the shown check or the stored check.
        storeSetting {
            animationAtPictogramOpened = false; vibrateAtSelectPictogram = false; vibrateAtSwipePictogram = false
            showCategoryImageInTab = true; lockSections = true; importSettings = false
        }
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)

        val before = storedSetting()
        // Each switch starts checked exactly when its stored field is true.
        switches.forEach { (id, value) -> assertEquals("switch $id", value(before), settings.view<Switch>(id).isChecked) }
        // Every switch is tapped once.
        switches.keys.forEach { settings.tap(it) }
        val after = storedSetting()
        // Every field is flipped exactly once, so no tap changed a neighbouring field as well.
        switches.forEach { (id, value) -> assertEquals("stored $id", !value(before), value(after)) }
    }

    @Test
    fun passwordSwitchStoresFourDigitsThatAddAndPacksThenAskFor() {
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)

        // The tap goes to the StickySwitch's first child view.
        settings.view<StickySwitch>(R.id.useEditAddPictosPassSch).getChildAt(0).performClick()
        settle(100)
        // Four digits are typed and confirmed, which turns the password on and stores it.
        materialDialog().apply { type("1234"); press(WhichButton.POSITIVE) }
        assertTrue(storedSetting().usePasswordToAddOrEditPics)
        assertEquals("1234", storedSetting().password)

        shadowOf(activity).clickMenuItem(R.id.action_add)
        settle(100)
        // A wrong password shows the toast, and no pictogram form is opened.
        materialDialog().apply { type("9999"); press(WhichButton.POSITIVE) }
        assertEquals(activity.getString(R.string.wrong_password), lastToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag(PictogramFormFragment::class.java.simpleName))

        shadowOf(activity).clickMenuItem(R.id.action_add)
        settle(100)
        // No POSITIVE press here: typing the four correct digits alone is expected to open the
        // form.
        materialDialog().type("1234")
        settle(200)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(PictogramFormFragment::class.java.simpleName) != null)

        shadowOf(activity).clickMenuItem(R.id.action_download_packs)
        settle(100)
        // The packs action asks for the password too, shown by the dialog title.
        assertEquals(activity.getString(R.string.enter_a_password_title), materialDialog().shownText(R.id.md_text_title))
    }

    @Test
    fun aPasswordShorterThanFourDigitsIsRefusedAndTheSwitchGoesBack() {
        val activity = startMain()
        ttsEngineReady()
        val switch = openSettings(activity).view<StickySwitch>(R.id.useEditAddPictosPassSch)

        switch.getChildAt(0).performClick()
        settle(100)
        // Two digits are refused with a toast.
        materialDialog().apply { type("12"); press(WhichButton.POSITIVE) }
        assertEquals(activity.getString(R.string.must_contain_4_digits), lastToast())
        // The switch returns to LEFT, its off side, and the stored flag stays off.
        assertEquals(StickySwitch.Direction.LEFT, switch.direction)
        assertFalse(storedSetting().usePasswordToAddOrEditPics)

        // A second try with four digits is accepted.
        switch.getChildAt(0).performClick()
        settle(100)
        materialDialog().apply { type("4321"); press(WhichButton.POSITIVE) }
        assertEquals("4321", storedSetting().password)
    }

    @Test
    fun passwordSwitchOffClearsThePassword() {
        storeSetting { usePasswordToAddOrEditPics = true; password = "1234" }
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)
        val switch = settings.view<StickySwitch>(R.id.useEditAddPictosPassSch)
        // A stored password shows the switch on its RIGHT side.
        assertEquals(StickySwitch.Direction.RIGHT, switch.direction)

        switch.getChildAt(0).performClick()
        settle(100)
        // Turning the switch off clears both the flag and the stored password.
        assertFalse(storedSetting().usePasswordToAddOrEditPics)
        assertNull(storedSetting().password)
    }

    /**
     * Reads the current lock task mode from ActivityManager.
     */
    private fun lockState(activity: MainActivity) =
        (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).lockTaskModeState

    @Test
    fun lockScreenSwitchStoresItAndTheTaskIsLockedNowAndAtStart() {
        var activity = startMain()
        ttsEngineReady()

        openSettings(activity).tap(R.id.lockScreenAtStartAppSch)
        assertTrue(storedSetting().lockScreen)
        // The task is locked immediately on the tap, not only at the next start.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockState(activity))

        // the app is closed (its task unlocked) and started again
        closeActivities()
        // The lock state is reset by hand to stand for a fresh start, so only the app itself can
        // lock it again.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE)
        activity = startMain()
        ttsEngineReady()
        // The stored lockScreen makes the new start lock the task.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockState(activity))
        val settings = openSettings(activity)
        // While locked, the label offers the unlock text.
        assertEquals(activity.getString(R.string.unlock_screen), settings.view<TextView>(R.id.lockScreenAtStartAppLbl).text.toString())

        settings.tap(R.id.lockScreenAtStartAppSch)
        assertFalse(storedSetting().lockScreen)
        // Turning the switch off clears the stored flag and unlocks the task at once.
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockState(activity))
    }

    @Test
    fun speechLanguageSpinnerListsTheEngineLanguagesAndStoresTheChoice() {
        val activity = startMain()
        // The speech engine reports exactly two locales.
        ttsEngineReady(Locale.US, Locale("es", "ES"))
        val spinner = openSettings(activity).view<Spinner>(R.id.speechRecognitionLocaleSpr)

        // Items read as Language-(locale), for example English-(en_US).
        val items = (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }
        assertTrue(items.toString(), items.containsAll(listOf("English-(en_US)", "Spanish-(es_ES)")))
        // Only the engine's languages are listed.
        assertTrue(items.toString(), items.all { it.startsWith("English-") || it.startsWith("Spanish-") })
        // With nothing stored, en_US is the selection.
        assertEquals("English-(en_US)", spinner.selectedItem)

        spinner.setSelection(items.indexOf("Spanish-(es_ES)"))
        settle(100)
        // The stored value is the locale code, not the label text.
        assertEquals("es_ES", storedSetting().speechRecognitionLocale)
        // Navigating home and reopening settings shows that the spinner is rebuilt from the stored
        // choice.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_home, 0)
        settle(100)
        assertEquals("Spanish-(es_ES)", openSettings(activity).view<Spinner>(R.id.speechRecognitionLocaleSpr).selectedItem)
    }

    @Test
    fun settingsOpenBeforeTheSpeechEngineAnswersWithAnEmptyLanguageList() {
        val activity = startMain()
        // Clears LocaleManager's static languages field by reflection, as though the engine had
        // not answered yet. Settings must then open with an empty spinner.
        LocaleManager::class.java.getDeclaredField("languages").apply { isAccessible = true }.set(null, null)
        assertEquals(0, openSettings(activity).view<Spinner>(R.id.speechRecognitionLocaleSpr).count)
    }

    @Test
    fun celebrationAudiosAreAddedEditedAndDeleted() {
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)
        val container = settings.view<FlexboxLayout>(R.id.celebrationAudiosContainerFbl)

        // text to speech
        settings.tap(R.id.addCelebrationAudioBtn)
        // The first audio is text to speech with the words "well done".
        latestDialog().findViewById<EditText>(R.id.textToSpeechTxt).setText("well done")
        latestDialog().findViewById<View>(R.id.useAudioBtn).performClick()
        settle(100)
        // an own file
        val own = fileIn(Environment.getExternalStorageDirectory(), "Music/cheer.mp3")
        // The second audio is the user's own file, chosen through the pick button.
        settings.tap(R.id.addCelebrationAudioBtn)
        val ownDialog = latestDialog()
        ownDialog.findViewById<View>(R.id.useOwnAudioBtn).performClick()
        ownDialog.findViewById<View>(R.id.pickCustomAudio).performClick()
        settle(100)
        // The own file is picked through the activity.
        pickAudioFile(activity, own)
        ownDialog.findViewById<View>(R.id.useAudioBtn).performClick()
        settle(100)

        val audios = storedSetting().celebrationAudios
        // The file entry is stored with empty text, in the order the audios were added.
        assertEquals(listOf("well done" to PictogramAudio.AudioType.TextToSpeech, "" to PictogramAudio.AudioType.Audio),
            audios.map { it.textToSpeech to it.audioType })
        val copy = File(audios[1].audioPath!!)
        // The picked file is copied into the app folder's settings celebration folder, not
        // referenced where it was.
        assertEquals(File(appFolder(), AppConstants.Storage.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME), copy.parentFile)
        assertTrue(copy.exists())
        // One view per stored audio.
        assertEquals(2, container.childCount)

        // edit the first
        container.getChildAt(0).findViewById<View>(R.id.editBtn).performClick()
        // Opens the edit dialog for the first audio.
        settle(100)
        val edit = latestDialog()
        // The edit dialog opens already filled with the current text.
        assertEquals("well done", edit.findViewById<EditText>(R.id.textToSpeechTxt).text.toString())
        edit.findViewById<EditText>(R.id.textToSpeechTxt).setText("great job")
        edit.findViewById<View>(R.id.useAudioBtn).performClick()
        settle(100)
        // Editing changes the first entry in place and keeps the order.
        assertEquals(listOf("great job", ""), storedSetting().celebrationAudios.map { it.textToSpeech })

        // delete the second
        container.getChildAt(1).findViewById<View>(R.id.deleteBtn).performClick()
        settle(100)
        // Deleting the second entry removes it from both the stored list and the container.
        assertEquals(listOf("great job"), storedSetting().celebrationAudios.map { it.textToSpeech })
        assertEquals(1, container.childCount)
    }
}
