/*
 * Robolectric tests for the pictogram form's general fields, its password gate, its save-time
 * checks and its help buttons. Each test starts from a fresh database and the phone prepared by
 * formPhone; only the tests that assign a category save one. A test opens the form with tapAdd and
 * fills it through type, choose, tap and the dialogs these bring up. It then saves and reads the
 * stored rows back with allPictograms and categoriesOf. Refused saves are checked by the message
 * shown, the field error, the empty table and the form still being open.
 */
package com.mivilix.pictoboardapp.form

import android.widget.EditText
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.getInputField
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PictogramFormTest {

    @Before
    fun setUp() {
        // No category is saved here; the tests that assign one save Food first.
        freshDatabase()
        formPhone()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun addButtonOpensTheFormAndSavingWritesRowLinksAndMediaThenGoesBack() {
        saveCategory("Food")
        // The chosen photo must reach the photos storage folder as an exact byte copy of this
        // file.
        val photo = externalFile("Pictures/apple.png")
        val activity = startMain()

        val form = tapAdd(activity)!!
        form.type(R.id.pictogramNameTxt, "apple")
        form.tap(R.id.addNewCategoryBtn)
        // Row 0 of the category dialog is Food, the only saved category, and categoriesOf must
        // return it for the saved row.
        latestDialog().view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        settle(100)
        form.tap(R.id.pickPictogramPhotoBtn)
        pickFile(activity, photo)
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        assertEquals("apple", saved.name)
        assertEquals(listOf("Food"), categoriesOf(saved))
        assertTrue(saved.pictogramPhotoPath!!.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME)))
        assertTrue(File(saved.pictogramPhotoPath!!).readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    fun addAsksForThePasswordWhenOneIsSet() {
        val activity = startMain()
        // Turning the password on after startup still applies to the next add. tapAdd then returns
        // null, because a password dialog opens instead of the form.
        SettingManager.setUsePasswordToEditOrAddPics(true, "1234")

        assertNull(tapAdd(activity))
        (latestDialog() as MaterialDialog).getInputField().setText("12")
        // A wrong entry is answered with the "Wrong password" toast, and the form stays closed.
        latestDialog().press(WhichButton.POSITIVE)
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertNull(formOf(activity))

        tapAdd(activity)
        (latestDialog() as MaterialDialog).getInputField().setText("1234")
        // The test expects the form to open once the right password is typed, with no button
        // pressed.
        settle(200)
        assertNotNull(formOf(activity))
    }

    @Test
    fun everyFieldReachesTheSavedRow() {
        saveCategory("Food")
        val activity = startMain()
        val form = tapAdd(activity)!!

        form.type(R.id.pictogramNameTxt, "ball")
        // The text 3.5 must come back as the Double order priority 3.5.
        form.type(R.id.orderPriorityTxt, "3.5")
        // Type index 2 shows the celebration section and hides the video section. Index 3 then
        // shows the YouTube section without the local video one, and is saved as YouTubeVideo.
        form.choose(R.id.pictogramTypeSpr, 2)
        assertTrue(form.shown(R.id.celebrationSectionLlt))
        assertFalse(form.shown(R.id.videoSectionLlt))
        form.choose(R.id.pictogramTypeSpr, 3)
        assertTrue(form.shown(R.id.youtubeSectionLlt))
        assertFalse(form.shown(R.id.localVideoSectionLlt))
        form.type(R.id.youtubeVideoTxt, "https://www.youtube.com/watch?v=abc123")
        // Search type index 1 is saved as SearchType.Video.
        form.choose(R.id.searchTypeSpr, 1)
        form.tap(R.id.addNewCategoryBtn)
        latestDialog().view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        pass(1000)

        // match words: one typed, one dictated, one typed and removed again
        form.tap(R.id.addNewSearchTagBtn)
        // Entered as "Red Ball" and listed as "red ball", so match words are stored in lower case.
        latestDialog().view<EditText>(R.id.textTxt).setText("Red Ball")
        latestDialog().tap(R.id.positiveBtn)
        pass(1000)
        form.tap(R.id.addNewSearchTagBtn)
        // The speech button starts recognition; userSays hands "bouncy" over as the recognizer's
        // result, which becomes the second word.
        latestDialog().tap(R.id.speechBtn)
        userSays("bouncy")
        latestDialog().tap(R.id.positiveBtn)
        pass(1000)
        form.tap(R.id.addNewSearchTagBtn)
        latestDialog().view<EditText>(R.id.textTxt).setText("toy")
        latestDialog().tap(R.id.positiveBtn)
        // Chips keep the order the words were added in, and removing one leaves the others in that
        // order.
        assertEquals(listOf("red ball", "bouncy", "toy"), form.chips(R.id.matchWordsContainerFbl))
        form.removeChip(R.id.matchWordsContainerFbl, "bouncy")
        assertEquals(listOf("red ball", "toy"), form.chips(R.id.matchWordsContainerFbl))

        // Infinite repeat disables the repeat count field and is stored as -1.
        form.view<Switch>(R.id.infiniteAudioRepeatSch).performClick()
        assertFalse(form.view<EditText>(R.id.audioRepeatTimesTxt).isEnabled)
        form.type(R.id.audioRepeatDelayTxt, "2")
        // Each of these five switches is tapped once, and each matching flag is asserted true in
        // the saved row.
        form.view<Switch>(R.id.closeAutomaticalltySch).performClick()
        form.type(R.id.closeAuomaticallyDelayTxt, "5")
        form.view<Switch>(R.id.closeAutomaticallyAfterCelebrationAudioSch).performClick()
        form.view<Switch>(R.id.openWithVoiceOnlySwh).performClick()
        form.view<Switch>(R.id.useCelebrationAudiosFormSettingsSch).performClick()
        form.view<Switch>(R.id.animationOnSelectPictogramSch).performClick()
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        assertEquals("ball", saved.name)
        assertEquals(3.5, saved.orderPriority, 0.0)
        assertEquals(Pictogram.PictogramType.YouTubeVideo, saved.pictogramType)
        assertEquals(Pictogram.SearchType.Video, saved.searchType)
        assertEquals("https://www.youtube.com/watch?v=abc123", saved.youTubeVideo)
        assertEquals(listOf("Food"), categoriesOf(saved))
        assertEquals(listOf("red ball", "toy"), saved.matchWords)
        assertEquals(-1, saved.audioRepeatTimes)
        assertEquals(2, saved.delaybetweenAudioRepeat)
        assertTrue(saved.closeAutomatically)
        assertEquals(5, saved.closeAutomaticallyDelay)
        assertTrue(saved.closeAutomaticallyAfterCelebration)
        assertTrue(saved.openOnlyWithVoice)
        assertTrue(saved.useCelebrationAudiosFormSettings)
        assertTrue(saved.useAnimationAsImage)
    }

    @Test
    fun namelessWordlessOrUncategorisedPictogramsAreRefused() {
        val activity = startMain()
        val form = tapAdd(activity)!!

        // An empty name stops the save, showing the same text as a toast and as the name field's
        // error.
        form.tap(R.id.saveBtn)
        assertEquals("Please add a name", ShadowToast.getTextOfLatestToast())
        assertEquals("Please add a name", form.view<EditText>(R.id.pictogramNameTxt).error)

        form.type(R.id.pictogramNameTxt, "echo")
        // With a name but no match words, saving shows the "No search words" dialog; it is
        // dismissed before the next steps.
        form.choose(R.id.pictogramTypeSpr, 2)
        form.tap(R.id.saveBtn)
        dialogShowing("No search words")!!.dismiss()

        form.tap(R.id.addNewSearchTagBtn)
        latestDialog().view<EditText>(R.id.textTxt).setText("echo")
        latestDialog().tap(R.id.positiveBtn)
        // With a word added but no category, the "No category" dialog shows, and the name error
        // from the first attempt is cleared.
        form.tap(R.id.saveBtn)
        assertNotNull(dialogShowing("No category"))
        assertNull(form.view<EditText>(R.id.pictogramNameTxt).error)

        // After pending work has run, no row exists and the form is still open, so none of the
        // three refused saves stored anything.
        settle(300)
        assertTrue(allPictograms().isEmpty())
        assertNotNull(formOf(activity))
    }

    @Test
    fun eachSectionHelpButtonExplainsItsSection() {
        val activity = startMain()
        val form = tapAdd(activity)!!
        // Each help button maps to the title its dialog must show.
        val helps = mapOf(
            R.id.pictogramSectionHelpBtn to "Pictogram",
            R.id.orderSectionHelpBtn to "Priority order",
            R.id.categoriesSectionHelpBtn to "Categories",
            R.id.imageSectionHelpBtn to "Pictogram image",
            R.id.animationSectionHelpBtn to "Pictogram animation",
            R.id.textToSpeechOrCustomAudioSectionHelpBtn to "Text to speech or own voice",
            R.id.celebrationAudiosHelpBtn to "Celebration audios",
            R.id.videoSectionHelpBtn to "Video",
            R.id.searchWordsSectionHelpBtn to "Search pictograms by voice",
            R.id.otherSettingsSectionHelpBtn to "Other pictogram settings"
        )
        for ((button, title) in helps) {
            form.tap(button)
            val help = dialogShowing(title)
            assertNotNull(title, help)
            // Dismissing each help dialog before the next tap means only the current button's
            // dialog is open when its title is looked up.
            help!!.dismiss()
        }
    }
}
