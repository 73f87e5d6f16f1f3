/*
 * Robolectric tests for the pictogram form's voice. They cover the main audio, either
 * text-to-speech or an own file that is picked or recorded, and the list of celebration audios.
 * Each test starts from a fresh database with one Food category, opens a named form in newForm and
 * makes the speech engine ready. It then works through the audio dialog, whose Use button hands
 * the choice back to the form. The form's label, the text-to-speech record and the media player
 * state check the preview, while the saved row and the copied files check what is stored.
 */
package com.mivilix.pictoboardapp.form

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.custom_views.PictogramAudioItemView
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import com.warkiz.widget.IndicatorSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoiceFormTest {

    @Before
    fun setUp() {
        freshDatabase()
        formPhone()
        saveCategory("Food")
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun textToSpeechVoiceIsPreviewedAndSaved() {
        val activity = startMain()
        speechEngineReady()
        val form = newForm(activity, "milk")

        form.tap(R.id.addAudioBtn)
        val audio = latestDialog()
        audio.view<EditText>(R.id.textToSpeechTxt).setText("I want milk")
        // Language index 1 must be saved as the locale string LocaleManager gives for index 1, and
        // pitch 1.5 and rate 0.75 must be saved as set.
        audio.view<Spinner>(R.id.languageSpr).setSelection(1)
        audio.view<IndicatorSeekBar>(R.id.pitchSbr).setProgress(1.5f)
        audio.view<IndicatorSeekBar>(R.id.speechRateSbr).setProgress(0.75f)
        // Previewing in the dialog speaks the text once; the form's play button later speaks it a
        // second time, so spoken() then holds it twice.
        audio.tap(R.id.playTextToSpeechBtn)
        assertEquals("I want milk", spoken().last())
        // Use closes the dialog, and the form label shows the chosen text.
        audio.tap(R.id.useAudioBtn)
        assertFalse(audio.isShowing)
        assertEquals("I want milk", form.text(R.id.pictogramAudioLbl))

        form.tap(R.id.playPictogramAudioBtn)
        assertEquals(listOf("I want milk", "I want milk"), spoken())
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        assertEquals("I want milk", saved.textToSpeech)
        assertEquals(LocaleManager.getLocaleStrFromIndx(1), saved.localeStr)
        assertEquals(1.5f, saved.pitch!!, 0f)
        assertEquals(0.75f, saved.speechRate!!, 0f)
        // A text-to-speech choice is saved with useCustomVoice off.
        assertFalse(saved.useCustomVoice)
    }

    @Test
    fun ownAudioPickedOrRecordedIsPreviewedAndSaved() {
        val picked = audioFile("Music/hello.mp3")
        val activity = startMain()
        speechEngineReady()
        val form = newForm(activity, "hello")

        form.tap(R.id.addAudioBtn)
        var audio = latestDialog()
        audio.tap(R.id.useOwnAudioBtn)
        audio.tap(R.id.pickCustomAudio)
        // The dialog shows only the picked file's name, while the form label shows its whole path.
        pickFile(activity, picked)
        assertEquals("hello.mp3", audio.view<TextView>(R.id.selectedAudioLbl).text.toString())
        audio.tap(R.id.useAudioBtn)
        assertEquals(picked.path, form.text(R.id.pictogramAudioLbl))
        form.tap(R.id.playPictogramAudioBtn)
        // Own audio plays through ExoPlayerManager; it is stopped so playback does not carry on
        // into the recording step.
        assertTrue(ExoPlayerManager.isPlaying())
        ExoPlayerManager.stop()

        // Lets pending work and timers run before the dialog is opened again.
        pass(1000)
        form.tap(R.id.addAudioBtn)
        audio = latestDialog()
        // Recording replaces the picked mp3: the row must be saved as a .wav in the audios folder
        // with exactly the recorded bytes.
        audio.tap(R.id.recordCustomAudioBtn)
        val request = shadowLastRecording(activity)
        audio.tap(R.id.useAudioBtn)
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        assertTrue(saved.useCustomVoice)
        assertTrue(saved.pictogramAudioPath!!.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_AUDIOS_FOLDER_NAME)))
        assertTrue(saved.pictogramAudioPath!!.endsWith(".wav"))
        assertTrue(File(saved.pictogramAudioPath!!).readBytes().contentEquals(request))
    }

    @Test
    fun leavingTheRecorderWithoutRecordingKeepsThePickedAudio() {
        val picked = audioFile("Music/hi.mp3")
        val activity = startMain()
        speechEngineReady()
        val form = newForm(activity, "hi")

        form.tap(R.id.addAudioBtn)
        val audio = latestDialog()
        audio.tap(R.id.useOwnAudioBtn)
        audio.tap(R.id.pickCustomAudio)
        pickFile(activity, picked)
        audio.tap(R.id.recordCustomAudioBtn)
        // The recorder is left with a cancelled result and no data, so the picked file stays the
        // chosen audio.
        answerLastRequest(activity, null, Activity.RESULT_CANCELED)
        audio.tap(R.id.useAudioBtn)

        assertEquals(picked.path, form.text(R.id.pictogramAudioLbl))
    }

    @Test
    fun celebrationAudiosAreAddedEditedAndDeleted() {
        val activity = startMain()
        speechEngineReady()
        val form = newForm(activity, "goal")

        // Two spoken celebrations appear in the order added, each labelled by its text.
        addSpokenCelebration(form, "well done")
        addSpokenCelebration(form, "bravo")
        assertEquals(listOf("well done", "bravo"), celebrationLabels(form))
        // Editing opens the audio dialog for that item; the new text replaces "well done" in place
        // instead of adding an entry.
        celebrationItem(form, "well done").findViewById<android.view.View>(R.id.editBtn).performClick()
        settle(100)
        latestDialog().view<EditText>(R.id.textToSpeechTxt).setText("great job")
        latestDialog().tap(R.id.useAudioBtn)
        // Deleting bravo leaves only the edited entry.
        celebrationItem(form, "bravo").findViewById<android.view.View>(R.id.deleteBtn).performClick()
        settle(100)
        assertEquals(listOf("great job"), celebrationLabels(form))
        // Turning this switch on must be saved as useCelebrationAudiosFormSettings true.
        form.view<Switch>(R.id.useCelebrationAudiosFormSettingsSch).performClick()
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        // Only the edited text is stored, as a single text-to-speech celebration audio.
        assertEquals(listOf("great job"), saved.celebrationAudios.map { it.textToSpeech })
        assertEquals(PictogramAudio.AudioType.TextToSpeech, saved.celebrationAudios.single().audioType)
        assertTrue(saved.useCelebrationAudiosFormSettings)
    }

    @Test
    fun anOwnCelebrationAudioEditedBeforeSavingIsStillCopied() {
        val clap = audioFile("Music/clap.mp3")
        val activity = startMain()
        speechEngineReady()
        val form = newForm(activity, "clap")

        form.tap(R.id.addCelebrationAudioBtn)
        latestDialog().tap(R.id.useOwnAudioBtn)
        latestDialog().tap(R.id.pickCustomAudio)
        pickFile(activity, clap)
        latestDialog().tap(R.id.useAudioBtn)
        // An own audio item is labelled by its file path, which is how it is found here.
        celebrationItem(form, clap.path).findViewById<android.view.View>(R.id.editBtn).performClick()
        settle(100)
        // Text is typed in the edit dialog, yet the saved item must stay of Audio type, with its
        // file copied byte for byte into the celebration audios folder.
        latestDialog().view<EditText>(R.id.textToSpeechTxt).setText("claps")
        latestDialog().tap(R.id.useAudioBtn)
        form.saveAndWait(activity)

        val audio = allPictograms().single().celebrationAudios.single()
        assertEquals(PictogramAudio.AudioType.Audio, audio.audioType)
        assertTrue(audio.audioPath!!, audio.audioPath!!.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME)))
        assertTrue(File(audio.audioPath!!).readBytes().contentEquals(clap.readBytes()))
    }

    /** Answers the sound recorder: it records into the file it was asked to; returns the bytes. */
    private fun shadowLastRecording(activity: MainActivity): ByteArray {
        // Peeks at the last activity started for a result without removing it, and checks that it
        // is the sound recorder request.
        val request = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult()!!
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, request.intent.action)
        // 32 bytes of value 3 give the saved copy something to be compared against.
        val bytes = ByteArray(32) { 3 }
        // Writes to the path of the request's EXTRA_OUTPUT Uri, as a recorder app would, before
        // the answer is sent.
        File(request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(bytes)
        // The answer carries no data intent, so the form has only the file it named to go on.
        answerLastRequest(activity, null)
        return bytes
    }

    /**
     * Adds a text-to-speech celebration audio: the dialog's text field is filled and Use is tapped
     * without switching to own audio.
     */
    private fun addSpokenCelebration(form: PictogramFormFragment, text: String) {
        form.tap(R.id.addCelebrationAudioBtn)
        latestDialog().view<EditText>(R.id.textToSpeechTxt).setText(text)
        latestDialog().tap(R.id.useAudioBtn)
    }

    /**
     * Every PictogramAudioItemView inside the celebration container, in the order findAll returns
     * them.
     */
    private fun celebrationItems(form: PictogramFormFragment) =
        findAll(form.view(R.id.celebrationAudiosContainerFbl), PictogramAudioItemView::class.java)

    private fun celebrationLabels(form: PictogramFormFragment) =
        celebrationItems(form).map { it.findViewById<TextView>(R.id.audioTypeLbl).text.toString() }

    /**
     * Throws if no item has this label, because first() finds no match.
     */
    private fun celebrationItem(form: PictogramFormFragment, label: String) =
        celebrationItems(form).first { it.findViewById<TextView>(R.id.audioTypeLbl).text.toString() == label }

    /**
     * Opens the form, names it and assigns Food, the first row of the category dialog; pass(1000)
     * lets the choice settle before the audio steps.
     */
    private fun newForm(activity: MainActivity, name: String): PictogramFormFragment {
        val form = tapAdd(activity)!!
        form.type(R.id.pictogramNameTxt, name)
        form.tap(R.id.addNewCategoryBtn)
        latestDialog().view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        pass(1000)
        return form
    }
}
