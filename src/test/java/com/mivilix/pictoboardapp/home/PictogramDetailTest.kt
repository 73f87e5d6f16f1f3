/*
 * Tests the pictogram detail screen under Robolectric: opening a pictogram from the grid, speech
 * and custom audio, vibration and confetti, repeats, closing on its own, deleting behind a
 * password, and the listen-and-repeat flow. Each test seeds categories and pictograms into a fresh
 * database, starts the main activity and taps a cell. It then moves time forward with pass and
 * asserts on what was spoken, played, shown or stored. Media players built during a test are
 * collected through a Robolectric create listener, so custom-voice playback can be checked
 * afterwards.
 */
package com.mivilix.pictoboardapp.home

import android.media.MediaPlayer
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.getInputField
import com.glide.slider.library.SliderLayout
import com.google.android.material.tabs.TabLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.awayFromApp
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.startMain
import nl.dionsegijn.konfetti.KonfettiView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PictogramDetailTest {

    /**
     * Holds every MediaPlayer built while a test runs, in creation order; the custom-voice
     * assertions read the last one or count those with a given data source. JUnit builds a new
     * test instance for each test, so the list starts empty each time.
     */
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun setUp() {
        freshDatabase()
        homePhone()
        // The listener is set before any test calls startMain, so every player the detail screen
        // creates is added to players.
        ShadowMediaPlayer.setCreateListener { mp, _ -> players.add(mp) }
    }

    @After
    fun tearDown() = closeActivities()

    /**
     * apple has priority 2.0 and bread 1.0. Moving the slider to page 1 lands on bread, so the
     * test relies on apple being page 0 and bread page 1. Opening by tap is expected to vibrate
     * for 1000 ms and the swipe for 500 ms.
     */
    @Test
    fun tappingAPictogramSpeaksRepeatsVibratesShowsConfettiAndSwipesToItsNeighbour() {
        val food = saveCategory("Food")
        // With audioRepeatTimes = 2 and delaybetweenAudioRepeat = 1, apple is expected to be
        // spoken once on opening and a second time within the 1200 passed below.
        savePictogram("apple", food) { textToSpeech = "I want an apple"; audioRepeatTimes = 2; delaybetweenAudioRepeat = 1; orderPriority = 2.0 }
        savePictogram("bread", food) { textToSpeech = "bread please"; orderPriority = 1.0 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        val detail = detailOf(activity)!!
        assertEquals("I want an apple", detail.shownText())
        assertEquals(listOf("I want an apple"), spoken())
        assertEquals(1000L, lastVibrationMs(activity))
        assertTrue(detail.view<KonfettiView>(R.id.viewKonfetti).isActive())
        pass(1200)
        assertEquals(listOf("I want an apple", "I want an apple"), spoken())

        // Changing the page of the slider's first inner ViewPager plays the part of a user swiping
        // to the next pictogram.
        findAll(detail.view<SliderLayout>(R.id.slider), ViewPager::class.java).first().currentItem = 1
        pass(200)
        assertEquals("bread please", detail.shownText())
        assertEquals("bread please", spoken().last())
        assertEquals(500L, lastVibrationMs(activity))
        pass(3000)
        // The total is 3: apple twice from its repeat setting plus bread once, since bread sets no
        // repeats and the 3000 wait adds nothing more.
        assertEquals(3, spoken().size)
    }

    /**
     * With closeAutomaticallyDelay = 1 the detail must still be open after 5000 and gone once 1500
     * more have passed. The close is therefore expected between 5000 and 6500 after the tap, and
     * no dialog may be left open.
     */
    @Test
    fun pictogramSetToCloseAutomaticallyClosesItselfAfterItsDelay() {
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple"; closeAutomatically = true; closeAutomaticallyDelay = 1 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        pass(5000)
        assertNotNull(detailOf(activity))
        pass(1500)

        assertNull(detailOf(activity))
        assertTrue(openDialogs().isEmpty())
    }

    /**
     * This uses the same 6500 total as the test above, but all of it passes while the app is away,
     * so the close must still happen when the activity is not in front.
     */
    @Test
    fun pictogramClosingItselfWhileTheAppIsAwayIsGoneOnReturn() {
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple"; closeAutomatically = true; closeAutomaticallyDelay = 1 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        awayFromApp { pass(6500) }

        assertNull(detailOf(activity))
        assertTrue(openDialogs().isEmpty())
    }

    /**
     * apple has an audio path and repeats twice, so it is played through MediaPlayer and never
     * spoken. bread turns on the custom voice but has no audio path, so the test expects
     * text-to-speech for it instead.
     */
    @Test
    fun customVoicePlaysTheOwnAudioFileAndFallsBackToSpeechWithoutOne() {
        val food = saveCategory("Food")
        val audio = audioFile("apple.mp3", 1000)
        savePictogram("apple", food) { textToSpeech = "apple"; useCustomVoice = true; pictogramAudioPath = audio; audioRepeatTimes = 2; orderPriority = 2.0 }
        savePictogram("bread", food) { textToSpeech = "bread"; useCustomVoice = true; orderPriority = 1.0 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.last()).state)
        assertEquals(dataSource(audio), shadowOf(players.last()).dataSource)
        assertEquals(emptyList<String>(), spoken())
        pass(1200)
        // Counting players whose data source is the apple file gives 2, one for each play that
        // audioRepeatTimes = 2 asks for.
        assertEquals(2, players.count { shadowOf(it).dataSource == dataSource(audio) })

        findAll(detailOf(activity)!!.view<SliderLayout>(R.id.slider), ViewPager::class.java).first().currentItem = 1
        pass(200)
        assertEquals(listOf("bread"), spoken())
    }

    /**
     * apple would repeat 3 times with a delay of 2, and dog would start listening. Closing right
     * after opening must cancel both, so only the first apple utterance is heard and nothing is
     * listening 3000 later.
     */
    @Test
    fun closingTheDetailDropsTheRepeatOrListeningStillToCome() {
        val food = saveCategory("Food")
        savePictogram("apple", food) { textToSpeech = "apple"; audioRepeatTimes = 3; delaybetweenAudioRepeat = 2; orderPriority = 2.0 }
        savePictogram("dog", food) { pictogramType = Pictogram.PictogramType.ListenAndRepeat; useCustomVoice = true; matchWords = arrayListOf("dog"); orderPriority = 1.0 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        closeDetail(activity)
        pass(3000)
        assertEquals(listOf("apple"), spoken())

        tapPictogram(activity, "dog")
        closeDetail(activity)
        pass(3000)
        assertFalse(listening())
    }

    /**
     * With vibration and animation turned off in settings, the confetti stays inactive and the
     * last vibration length reads 0. audioRepeatTimes = -1 repeats without end: after 3100 with a
     * delay of 1, four utterances are expected, the opening one plus three repeats.
     */
    @Test
    fun endlessRepeatStopsOnceTheUserTapsThePictogram() {
        storeSettings { vibrateAtOpenPictogram = false; animationAtPictogramOpened = false; vibrateAtSelectPictogram = false }
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple"; audioRepeatTimes = -1; delaybetweenAudioRepeat = 1 }
        val activity = startMain()

        tapPictogram(activity, "apple")
        val detail = detailOf(activity)!!
        assertFalse(detail.view<KonfettiView>(R.id.viewKonfetti).isActive())
        assertEquals(0L, lastVibrationMs(activity))
        pass(3100)
        assertEquals(4, spoken().size)

        // Tapping the large pictogram image must stop the endless repeat.
        detail.view<View>(R.id.pictogramAnimationImv).performClick()
        pass(3000)
        // The count is taken after a first 3000 wait, not at the tap, so an utterance already due
        // at the tap is not mistaken for a repeat. The second 3000 wait must leave the count
        // unchanged.
        val played = spoken().size
        pass(3000)
        assertEquals(played, spoken().size)
    }

    /**
     * Drinks has priority 2.0 and Food 1.0, and the test relies on tab 1 being Food. Deleting
     * apple first asks for confirmation and then for the password from settings. Afterwards milk
     * and bread remain, a deleted toast shows, the detail is closed, and the grid stays on tab 1
     * showing only bread.
     */
    @Test
    fun deleteFromTheDetailAsksToConfirmAndForThePasswordThenTheGridReloadsOnTheSameTab() {
        storeSettings { usePasswordToAddOrEditPics = true; password = "1234" }
        savePictogram("milk", saveCategory("Drinks", 2.0))
        val food = saveCategory("Food", 1.0)
        savePictogram("apple", food) { textToSpeech = "apple" }
        savePictogram("bread", food) { textToSpeech = "bread" }
        val activity = startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        tabs.getTabAt(1)!!.select()
        pass(500)
        tapPictogram(activity, "apple")

        detailOf(activity)!!.view<View>(R.id.deleteBtn).performClick()
        dialogShowing(activity.getString(R.string.delete_alert_desc))!!.press(WhichButton.POSITIVE)
        // No button is pressed after typing: the test relies on the matching password being
        // accepted as it is entered.
        dialogShowing(activity.getString(R.string.enter_a_password_title))!!.getInputField().setText("1234")
        pass(1000)

        assertEquals(setOf("milk", "bread"), allPictograms().map { it.name }.toSet())
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast())
        assertNull(detailOf(activity))
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(listOf("bread"), namesIn(visibleGrid(activity)))
    }

    /**
     * The same delete button is clicked twice because the detail stays open after a negative
     * answer. A wrong password must show the wrong-password toast and leave both apple and the
     * open detail in place.
     */
    @Test
    fun deleteIsDroppedWhenTheUserCancelsOrTypesAWrongPassword() {
        storeSettings { usePasswordToAddOrEditPics = true; password = "1234" }
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple" }
        val activity = startMain()
        tapPictogram(activity, "apple")
        val delete = detailOf(activity)!!.view<View>(R.id.deleteBtn)

        delete.performClick()
        dialogShowing(activity.getString(R.string.delete_alert_desc))!!.press(WhichButton.NEGATIVE)
        delete.performClick()
        dialogShowing(activity.getString(R.string.delete_alert_desc))!!.press(WhichButton.POSITIVE)
        val password = dialogShowing(activity.getString(R.string.enter_a_password_title))!!
        password.getInputField().setText("9999")
        password.press(WhichButton.POSITIVE)
        pass(500)

        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("apple"), allPictograms().map { it.name })
        assertNotNull(detailOf(activity))
    }

    /**
     * A ListenAndRepeat pictogram speaks its prompt and then listens. A word not in matchWords
     * plays the not-found animation once, stops listening, and within 1500 speaks the prompt again
     * and listens again. A matching word speaks the pictogram's own celebration audio and starts
     * the celebration animation once.
     */
    @Test
    fun listenAndRepeatCelebratesAMatchWordAndListensAgainAfterAnother() {
        savePictogram("dog", saveCategory("Animals")) {
            pictogramType = Pictogram.PictogramType.ListenAndRepeat
            textToSpeech = "say dog"
            matchWords = arrayListOf("dog")
            audioRepeatTimes = 3
            celebrationAudios = arrayListOf(spokenAudio("well done"))
        }
        val activity = startMain()

        tapPictogram(activity, "dog")
        assertEquals(listOf("say dog"), spoken())
        assertTrue(listening())

        val detail = detailOf(activity)!!
        // The start counter is attached before the user speaks, so the expected count of 1 is the
        // reaction to cat.
        val notFound = startsOf(detail.view(R.id.notFoundLottie))
        userSays("cat")
        assertEquals(1, notFound.get())
        assertFalse(listening())
        pass(1500)
        assertEquals(listOf("say dog", "say dog"), spoken())
        assertTrue(listening())

        val celebration = startsOf(detail.view(R.id.celebrationLottie))
        userSays("dog")
        pass(500)
        assertEquals("well done", spoken().last())
        assertEquals(1, celebration.get())
    }

    /**
     * The pictogram has its own celebration audio, but useCelebrationAudiosFormSettings makes the
     * settings audio the one spoken. "Dog" with a capital still matches "dog".
     * closeAutomaticallyAfterCelebration must close the detail within 5700 in total after the
     * word.
     */
    @Test
    fun celebrationUsesTheSettingsAudiosWhenAskedAndThenClosesItself() {
        storeSettings {
            celebrationAudios = arrayListOf(spokenAudio("great job"))
        }
        savePictogram("dog", saveCategory("Animals")) {
            pictogramType = Pictogram.PictogramType.ListenAndRepeat
            textToSpeech = "say dog"
            matchWords = arrayListOf("dog")
            useCelebrationAudiosFormSettings = true
            closeAutomaticallyAfterCelebration = true
            celebrationAudios = arrayListOf(spokenAudio("well done"))
        }
        val activity = startMain()
        tapPictogram(activity, "dog")

        userSays("Dog")
        pass(200)
        assertEquals(listOf("say dog", "great job"), spoken())
        pass(5500)

        assertNull(detailOf(activity))
    }

    /**
     * Builds a PictogramAudio of type TextToSpeech whose only set value is the spoken text; every
     * other constructor argument is null.
     */
    private fun spokenAudio(text: String) = PictogramAudio(null, null, null, text, null, PictogramAudio.AudioType.TextToSpeech)
}
