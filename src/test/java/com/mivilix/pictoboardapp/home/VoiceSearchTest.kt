/*
 * Tests the voice-search pictogram. Tapping it opens a listening VoiceSearchView dialog, and a
 * spoken word is matched against other pictograms' matchWords, limited to the pictogram's search
 * type. A match on an ordinary pictogram opens its detail, and a match on a video pictogram starts
 * VideoPlayerActivity. No match plays the not-found animation and starts listening again.
 */
package com.mivilix.pictoboardapp.home

import android.view.View
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.VideoPlayerActivity
import com.mivilix.pictoboardapp.ui.custom_views.VoiceSearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceSearchTest {

    @Before
    fun setUp() {
        freshDatabase()
        homePhone()
    }

    @After
    fun tearDown() = closeActivities()

    /**
     * "Apple" with a capital matches the matchWords entry apple, so the apple detail opens and
     * speaks and the search dialog is dismissed. bread is in the same category but matches
     * nothing.
     */
    @Test
    fun aSpokenWordOpensThePictogramsWhoseMatchWordsHoldIt() {
        val food = saveCategory("Food")
        savePictogram("what do you want?", food) { pictogramType = Pictogram.PictogramType.VoiceSearch; isFree = true }
        savePictogram("apple", food) { textToSpeech = "apple"; matchWords = arrayListOf("apple", "fruit") }
        savePictogram("bread", food) { textToSpeech = "bread"; matchWords = arrayListOf("bread") }
        val activity = startMain()

        tapPictogram(activity, "what do you want?")
        assertTrue(listening())
        userSays("Apple")
        pass(800)

        assertEquals("apple", detailOf(activity)!!.shownText())
        assertEquals(listOf("apple"), spoken())
        assertTrue(openDialogs().none { findAll(it.window!!.decorView, VoiceSearchView::class.java).isNotEmpty() })
    }

    /**
     * With searchType Video, a LocalVideo pictogram matching dog starts VideoPlayerActivity. The
     * intent carries the matched pictogram, a list holding only that pictogram, and the uid of the
     * category the search came from.
     */
    @Test
    fun aMatchOnVideoPictogramsOpensTheVideoPlayer() {
        val videos = saveCategory("Videos")
        savePictogram("which video?", videos) { pictogramType = Pictogram.PictogramType.VoiceSearch; searchType = Pictogram.SearchType.Video; isFree = true }
        val dog = savePictogram("dog video", videos) { pictogramType = Pictogram.PictogramType.LocalVideo; matchWords = arrayListOf("dog"); isFree = true }
        val activity = startMain()

        tapPictogram(activity, "which video?")
        userSays("dog")
        pass(300)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(dog.pictogramUId, (intent.getSerializableExtra("pictogram") as Pictogram).pictogramUId)
        assertEquals(listOf(dog.pictogramUId), (intent.getSerializableExtra("pictograms") as ArrayList<*>).map { (it as Pictogram).pictogramUId })
        assertEquals(videos.categoryUId, intent.getStringExtra("categoryUidFrom"))
    }

    /**
     * The only pictogram matching dog is not a video, so a Video search finds nothing. The
     * not-found animation plays once, listening resumes with the speech animation visible, and
     * neither an activity nor a detail opens.
     */
    @Test
    fun aWordMatchingNothingOfTheSearchedTypeShowsNotFoundAndListensAgain() {
        val videos = saveCategory("Videos")
        savePictogram("which video?", videos) { pictogramType = Pictogram.PictogramType.VoiceSearch; searchType = Pictogram.SearchType.Video; isFree = true }
        savePictogram("dog", videos) { matchWords = arrayListOf("dog"); isFree = true }
        val activity = startMain()
        tapPictogram(activity, "which video?")

        // single() requires exactly one VoiceSearchView across all open dialogs.
        val search = openDialogs().flatMap { findAll(it.window!!.decorView, VoiceSearchView::class.java) }.single()
        val notFound = startsOf(search.findViewById(R.id.notFoundLottie))

        userSays("dog")
        pass(1500)

        assertEquals(1, notFound.get())
        assertTrue(listening())
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.speechLottie).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(detailOf(activity))
    }
}
