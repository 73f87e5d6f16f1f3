/*
 * Robolectric tests of VideoPlayerActivity. Each test saves pictograms, taps one in the home grid,
 * builds the player from the Intent that tap started, and checks playback, speech, voice matching,
 * the paged side list, edit, copy and delete. Robolectric shadows record every MediaPlayer the app
 * makes into players, say feeds results to the speech recognizer, and advance moves the main
 * looper clock so delayed posts and animations run. Controllers in opened are torn down after each
 * test. The field main holds the home activity from the last open, and the form checks read it.
 */
package com.mivilix.pictoboardapp.video

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.youtube.player.YouTubePlayerFragment
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.DeletePictogramActivity
import com.mivilix.pictoboardapp.ui.VideoPlayerActivity
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import com.mivilix.pictoboardapp.ui.pictogram_list.PictogramItem
import com.mivilix.pictoboardapp.ui.pictogram_list.PictogramRyclrDataSource
import com.mivilix.pictoboardapp.utils.YouTubeUtil
import com.paging.gridview.PagingGridView
import com.wajahatkarim3.easyflipview.EasyFlipView
import java.io.File
import java.time.Duration
import net.gotev.speech.Speech
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import zlc.season.sange.DataSource as PagedSource
import zlc.season.yasha.YashaItem

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    /**
     * Filled by the create listener in creation order; playerOf searches from the end, so the
     * newest player for a path wins.
     */
    private val players = ArrayList<MediaPlayer>()
    /**
     * Kept so tearDown can pause, stop and destroy each player activity.
     */
    private val opened = ArrayList<ActivityController<VideoPlayerActivity>>()
    /**
     * Set by openFromHomeGrid and read by the edit and copy test to find the form fragment.
     */
    private var main: MainActivity? = null

    @Before
    fun setUp() {
        freshDatabase()
        // Registered in each test, so players records every MediaPlayer the app creates while that
        // test runs.
        ShadowMediaPlayer.setCreateListener { mp, _ -> players.add(mp) }
        // Granted before any activity starts, so a check for the recording permission finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // runCatching keeps one failing step, such as a controller its test already destroyed,
        // from stopping the rest of the cleanup.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        closeActivities()
    }

    @Test
    fun localVideoSpeaksItsTextThenPlaysTheVideo() {
        val videos = saveCategory("Videos")
        // This is the class's own mediaFile, which registers a 5000 ms length with the player
        // shadow and returns a path.
        val path = mediaFile("dog.mp4")
        savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.LocalVideo
            pictogramLocalVideoPath = path
            textToSpeech = "look at the dog"
            isFree = true
        }

        val activity = openFromHomeGrid("dog")

        // Waits until the player for this path reaches STARTED; by then the text must have been
        // spoken and the card flipped to its video side.
        idleUntil { started(path) }
        assertEquals("look at the dog", lastSpoken())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.exoVideoView).visibility)
        assertTrue(activity.findViewById<EasyFlipView>(R.id.flipVideo).isBackSide)
    }

    @Test
    fun youTubeVideoLoadsTheIdFromItsLink() {
        val videos = saveCategory("Videos")
        savePictogram("song", videos) {
            pictogramType = Pictogram.PictogramType.YouTubeVideo
            // The expected id is the v parameter alone; the &t part after it is dropped.
            youTubeVideo = "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42"
            isFree = true
        }

        val activity = openFromHomeGrid("song")

        // A platform fragment, so it is looked up through the framework fragmentManager, not the
        // support one.
        val youTube = activity.fragmentManager.findFragmentById(R.id.playerFragment) as YouTubePlayerFragment
        // The safe call covers the time before the player exists.
        idleUntil { youTube.player?.videoId != null }
        assertEquals("dQw4w9WgXcQ", youTube.player.videoId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.youtubePlayerContainerLlt).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.exoVideoView).visibility)
    }

    @Test
    fun voiceOnlyVideoWaitsForAMatchWordThenCelebratesAndPlays() {
        val videos = saveCategory("Videos")
        val path = mediaFile("cat.mp4")
        savePictogram("cat", videos) {
            pictogramType = Pictogram.PictogramType.LocalVideo
            pictogramLocalVideoPath = path
            openOnlyWithVoice = true
            matchWords = arrayListOf("kitty")
            celebrationAudios = arrayListOf(PictogramAudio(null, null, "en", "well done", null, PictogramAudio.AudioType.TextToSpeech))
            isFree = true
        }
        val activity = openFromHomeGrid("cat")
        val flip = activity.findViewById<EasyFlipView>(R.id.flipVideo)

        val notFound = activity.findViewById<LottieAnimationView>(R.id.notFoundLottie)
        var notFoundShown = false
        notFound.addAnimatorListener(object : AnimatorListenerAdapter() {
            // Visibility is recorded when the animation starts, because by the time the test
            // checks, the view may have been hidden again.
            override fun onAnimationStart(animation: Animator) { notFoundShown = notFound.visibility == View.VISIBLE }
        })

        // say answers the newest recognizer, so it waits until listening has begun.
        idleUntil { Speech.getInstance().isListening }
        say("dog")
        // Moves the clock in 50 ms steps, so the not-found animation runs and listening restarts.
        advanceUntil { Speech.getInstance().isListening }   // after the not-found animation it listens again
        assertTrue(notFoundShown)
        assertFalse(flip.isBackSide)
        // A word that does not match leaves the card on its front and creates no player.
        assertNull(playerOf(path))

        // Differs from the stored match word only in case, and still opens the video.
        say("Kitty")
        idleUntil { started(path) }
        assertTrue(flip.isBackSide)
        // The celebration audio is a text-to-speech entry, so its text is what gets spoken.
        assertEquals("well done", lastSpoken())
    }

    @Test
    fun sideListPagesPastFiftyAndPlaysThePickedVideo() {
        val videos = saveCategory("Videos")
        (0 until 60).forEach { i ->
            savePictogram("clip $i", videos) {
                pictogramType = Pictogram.PictogramType.YouTubeVideo
                youTubeVideo = "https://youtu.be/clip$i"
                isFree = true
            }
        }
        // Not a video type, so it must not show up in the side list.
        savePictogram("apple", videos) { isFree = true }
        val clips = allPictograms().count { it.name!!.startsWith("clip ") }   // ids made in one second can collide
        val activity = openFromHomeGrid("clip 0")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds 50 items; childCount > 0 means the list has laid out rows.
        advanceUntil { list.adapter!!.itemCount == 50 && list.childCount > 0 }

        // Scrolling to the last loaded row makes the list load the next page, which brings the
        // count up to clips.
        list.scrollToPosition(49)
        advanceUntil { list.adapter!!.itemCount == clips }
        list.scrollToPosition(clips - 1)
        advanceUntil { list.findViewHolderForAdapterPosition(clips - 1) != null }
        // Kept to tell when the activity has switched to the picked pictogram.
        val shown = activity.pictogram
        list.findViewHolderForAdapterPosition(clips - 1)!!.itemView.performClick()

        val youTube = activity.fragmentManager.findFragmentById(R.id.playerFragment) as YouTubePlayerFragment
        idleUntil { activity.pictogram !== shown && youTube.player.videoId == activity.pictogram.youTubeVideo!!.substringAfterLast('/') }
        assertTrue(activity.pictogram.name!!.startsWith("clip "))
    }

    @Test
    fun voiceSearchHitsFillTheSideList() {
        val videos = saveCategory("Videos")
        savePictogram("find a video", videos) {
            pictogramType = Pictogram.PictogramType.VoiceSearch
            searchType = Pictogram.SearchType.Video
            isFree = true
        }
        listOf("dog park", "dog bath", "dog toy", "cat nap").forEach { name ->
            savePictogram(name, videos) {
                pictogramType = Pictogram.PictogramType.YouTubeVideo
                youTubeVideo = "https://youtu.be/" + name.replace(" ", "")
                // Each match word is the name's first word: dog, dog, dog and cat.
                matchWords = arrayListOf(name.substringBefore(' '))
            }
        }
        val main = startMain()
        tapCell(main, "find a video")
        idleUntil { Speech.getInstance().isListening }
        say("dog")
        // peek leaves the started Intent in place, so nextStartedActivity can take it below.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }

        val activity = openPlayer(shadowOf(main).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Three of the four clips have the match word dog, so the side list ends with three items.
        advanceUntil { list.adapter!!.itemCount == 3 }
        assertTrue(activity.pictogram.name!!.startsWith("dog "))
    }

    @Test
    fun editAndCopyOpenThePictogramForm() {
        val videos = saveCategory("Videos")
        val dog = savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.YouTubeVideo
            youTubeVideo = "dog1"
            isFree = true
        }

        var activity = openFromHomeGrid("dog")
        activity.findViewById<View>(R.id.editBtn).performClick()
        // Edit closes the player and opens the form in the home activity.
        idleUntil { activity.isFinishing && form(main!!) != null }
        // The form's pictogram argument is the same pictogram, matched by its id.
        assertEquals(dog.pictogramUId, (form(main!!)!!.arguments!!.getSerializable("pictogram") as Pictogram).pictogramUId)

        // Closed so that the second open starts from a new home activity.
        closeActivities()
        activity = openFromHomeGrid("dog")
        activity.findViewById<View>(R.id.copyBtn).performClick()
        idleUntil { activity.isFinishing && form(main!!) != null }
        // A copy reaches the form with a null id, and a toast says so.
        assertNull((form(main!!)!!.arguments!!.getSerializable("pictogram") as Pictogram).pictogramUId)
        assertEquals(activity.getString(R.string.copy_pictogram), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAsksConfirmationThenPasswordThenRemovesThePictogram() {
        val videos = saveCategory("Videos")
        savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.YouTubeVideo
            youTubeVideo = "dog1"
            isFree = true
        }
        val activity = openFromHomeGrid("dog")
        // SettingManager.setting is shared app state; it is set after the player opens, and the
        // delete below still asks for the password.
        SettingManager.setting.usePasswordToAddOrEditPics = true
        SettingManager.setting.password = "1234"

        confirmDelete(activity, confirm = true)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertEquals(1, allPictograms().size)
        // No button is pressed: typing the matching text is enough for the pictogram to go and the
        // activity to finish.
        dialog.getInputField().setText("1234")

        idleUntil { activity.isFinishing }
        assertEquals(emptyList<Pictogram>(), allPictograms())
    }

    @Test
    fun closeStopsSoundAndSpeechAndFinishes() {
        val videos = saveCategory("Videos")
        val video = mediaFile("dog.mp4")
        val bark = mediaFile("bark.mp3")
        savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.LocalVideo
            pictogramLocalVideoPath = video
            useCustomVoice = true
            pictogramAudioPath = bark
            isFree = true
        }
        val activity = openFromHomeGrid("dog")
        // The custom recording plays first; the close comes while it is still playing.
        idleUntil { started(bark) }

        activity.findViewById<View>(R.id.closeBtn).performClick()
        idleUntil { activity.isFinishing }
        // END means the recording's player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playerOf(bark)).state)
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped)
        assertFalse(Speech.getInstance().isListening)
        // 6000 ms passes the recording's 5000 ms length, so a video queued after it would have
        // started by now.
        advance(6000)
        assertNull(playerOf(video))
    }

    @Test
    fun leavingThePlayerReleasesItsLocalVideo() {
        val path = mediaFile("dog.mp4")
        savePictogram("dog", saveCategory("Videos")) {
            pictogramType = Pictogram.PictogramType.LocalVideo
            pictogramLocalVideoPath = path
            isFree = true
        }
        openFromHomeGrid("dog")
        idleUntil { started(path) }

        // Runs the activity's pause, stop and destroy steps, as leaving the screen does.
        opened.last().pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playerOf(path)).state)
    }

    // ---- rules the jobs rest on ----

    @Test
    fun customRecordingPlaysInsteadOfTheTextAndBeforeTheVideo() {
        val videos = saveCategory("Videos")
        val video = mediaFile("dog.mp4")
        // A 2000 ms recording, so the video may start only after it ends.
        val bark = mediaFile("bark.mp3", durationMs = 2000)
        savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.LocalVideo
            pictogramLocalVideoPath = video
            useCustomVoice = true
            pictogramAudioPath = bark
            textToSpeech = "not said"
            isFree = true
        }
        val activity = openFromHomeGrid("dog")
        idleUntil { started(bark) }
        assertNull(playerOf(video))

        // 2100 ms carries the clock just past the recording's end.
        advance(2100)
        idleUntil { started(video) }
        // The safe call covers the case where no text-to-speech engine was made at all; either way
        // nothing may have been spoken.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText })
        assertTrue(activity.findViewById<EasyFlipView>(R.id.flipVideo).isBackSide)
    }

    @Test
    fun deleteKeepsThePictogramWhenCancelledLeftWithBackOrPasswordWrong() {
        val videos = saveCategory("Videos")
        savePictogram("dog", videos) {
            pictogramType = Pictogram.PictogramType.YouTubeVideo
            youTubeVideo = "dog1"
            isFree = true
        }
        val activity = openFromHomeGrid("dog")

        confirmDelete(activity, confirm = false)
        activity.findViewById<View>(R.id.deleteBtn).performClick()
        // The second delete is answered with RESULT_CANCELED and no data, which is what a back
        // press on the confirm screen returns.
        val back = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(back, Activity.RESULT_CANCELED, null)
        settle(300)

        SettingManager.setting.usePasswordToAddOrEditPics = true
        SettingManager.setting.password = "1234"
        confirmDelete(activity, confirm = true)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("9999")
        // A wrong password with the positive button must show the wrong-password toast and keep
        // everything.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle(300)

        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
        assertTrue(allPictograms().any { it.name == "dog" })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sidePagesNeverRepeatAPictogram() {
        val videos = saveCategory("Videos")
        (0 until 120).forEach { i ->
            savePictogram("clip $i", videos) { pictogramType = Pictogram.PictogramType.LocalVideo }
        }
        // The side list's data source is driven directly, with no activity, for this category and
        // the two video types.
        val source = PictogramRyclrDataSource().apply {
            categoryUId = videos.categoryUId
            pictogramsTypes = listOf(Pictogram.PictogramType.LocalVideo, Pictogram.PictogramType.YouTubeVideo)
        }
        val pages = ArrayList<List<YashaItem>>()
        val collect = object : PagedSource.LoadCallback<YashaItem> {
            override fun setResult(data: List<YashaItem>?) { pages.add(data!!.toList()) }
        }

        source.loadInitial(collect)
        idleUntil { pages.size == 1 }
        // Each loadAfter asks for the next page; waiting for n + 2 pages keeps the calls strictly
        // one after another.
        repeat(3) { n -> source.loadAfter(collect); idleUntil { pages.size == n + 2 } }

        val saved = allPictograms().size   // ids made in one second can collide
        // With all 120 ids distinct this is 50, 50, 20 and then an empty page.
        assertEquals(listOf(50, 50, saved - 100, 0), pages.map { it.size })
        // As many distinct ids as saved pictograms means no pictogram appears on two pages and
        // none is missed.
        assertEquals(saved, pages.flatten().map { (it as PictogramItem).pictogram.pictogramUId }.toSet().size)
    }

    @Test
    fun youTubeIdsComeFromEveryLinkForm() {
        assertEquals("abc_DEF-12", YouTubeUtil.getVideoIdFromUrl("https://youtu.be/abc_DEF-12?t=3"))
        assertEquals("abc_DEF-12", YouTubeUtil.getVideoIdFromUrl("http://www.youtube.com/embed/abc_DEF-12"))
        // A bare id is returned as it is.
        assertEquals("abc_DEF-12", YouTubeUtil.getVideoIdFromUrl("abc_DEF-12"))
        // A link to another site and null both give an empty string rather than an error.
        assertEquals("", YouTubeUtil.getVideoIdFromUrl("https://example.com/abc"))
        assertEquals("", YouTubeUtil.getVideoIdFromUrl(null))
    }

    /** A media file the platform MediaPlayer can open (ShadowMediaPlayer gets its length). */
    private fun mediaFile(name: String, durationMs: Int = 5000): String {
        // Sixteen zero bytes are enough: the shadow takes the length from the info registered
        // below, not from the file.
        val file = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(ByteArray(16)) }
        // MediaInfo holds the length and a zero preparation delay, keyed by the same DataSource
        // that playerOf compares with.
        ShadowMediaPlayer.addMediaInfo(dataSource(file.path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        return file.path
    }

    private fun dataSource(path: String) = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path))

    /**
     * Null when no player was made for the path.
     */
    private fun playerOf(path: String) = players.lastOrNull { shadowOf(it).dataSource == dataSource(path) }

    /**
     * The == true turns a missing player into false.
     */
    private fun started(path: String) = playerOf(path)?.let { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } == true

    private fun lastSpoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText

    /**
     * Moves the main looper's clock by ms and runs each task that falls due in that time.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Moves the clock on in small steps (animations, delayed posts) until [done] holds. */
    private fun advanceUntil(done: () -> Boolean) = idleUntil { advance(50); done() }

    /** The user says [word]: the recognizer hands it back as its result. */
    private fun say(word: String) {
        // One result word, under the key the recognizer's result bundle uses.
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(word)) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        settle(300)
    }

    private fun allPictograms(): List<Pictogram> = await { cb ->
        PictogramRoomController.getAllPictograms(object : PictogramRoomController.GetPictogramsCallback {
            // The !! throws inside the callback if the controller hands back null.
            override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms!!)
        })
    }

    /**
     * The form is tagged with its class's simple name.
     */
    private fun form(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(PictogramFormFragment::class.java.simpleName)

    /** Taps delete, then confirms or cancels on the confirm-delete screen it starts, handing its answer back. */
    private fun confirmDelete(activity: VideoPlayerActivity, confirm: Boolean) {
        activity.findViewById<View>(R.id.deleteBtn).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val confirmation = Robolectric.buildActivity(DeletePictogramActivity::class.java, request.intent).setup().get()
        confirmation.findViewById<View>(if (confirm) R.id.deletePictogramConfirmBtn else R.id.deletePictogramCancelBtn).performClick()
        // Either button must end the confirm screen.
        assertTrue(confirmation.isFinishing)
        // The confirm screen's code and data are delivered to the player as its activity result.
        shadowOf(activity).receiveResult(request.intent, shadowOf(confirmation).resultCode, shadowOf(confirmation).resultIntent)
        settle(300)
    }

    private fun tapCell(main: MainActivity, name: String) {
        val grid = visibleGrid(main)
        // getView builds each position's cell with its click handler; first throws when no cell
        // has the name.
        val cell = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
            .first { it.findViewById<TextView>(R.id.pictogramNameLbl).text == name }
        cell.performClick()
        // 600 ms lets delayed posts from the tap run before the caller looks for a started
        // activity.
        advance(600)
    }

    /** Taps the named cell in the home grid and opens the player with the Intent the tap started. */
    private fun openFromHomeGrid(name: String): VideoPlayerActivity {
        main = startMain()
        tapCell(main!!, name)
        // nextStartedActivity takes the Intent off the queue, so a later open sees only its own
        // tap.
        return openPlayer(shadowOf(main!!).nextStartedActivity)
    }

    private fun openPlayer(intent: Intent): VideoPlayerActivity {
        // Fails at once if the tap started some other activity.
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        // setup runs create, start and resume before the controller is kept for tearDown.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        opened.add(player)
        settle(200)
        return player.get()
    }

    private fun visibleGrid(activity: MainActivity): PagingGridView {
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val grids = ArrayList<PagingGridView>()
        fun collect(v: View) {
            if (v is PagingGridView && v.isShown) grids.add(v)
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(pager)
        // Pages sit side by side, so the current one is the shown, filled grid whose left edge
        // equals the pager's scrollX.
        return grids.first { g -> g.adapter != null && g.adapter.count > 0 && g.left == pager.scrollX }
    }
}
