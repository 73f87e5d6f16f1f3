package com.mivilix.pictoboardapp.home

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.speech.SpeechRecognizer
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.airbnb.lottie.LottieAnimationView
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.models.FreeVersion
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.ui.pictogram_detail.PictogramDetailFragment
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.paging.gridview.PagingGridView
import com.mivilix.pictoboardapp.ui.home.HomeFragment
import com.mivilix.pictoboardapp.ui.pictogram_grid.PictogramGridPageFragment
import androidx.viewpager.widget.ViewPager
import net.gotev.speech.Speech
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import org.junit.Assert.assertNull
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * A getter, not a stored value: each read asks Robolectric for the application of the test now
 * running, so no test holds on to an earlier test's instance.
 */
val app get() = RuntimeEnvironment.getApplication()

/**
 * A phone as the home jobs need it: the user allows the microphone and storage, the welcome dialog
 * was answered before, and the speech engine is the one MainActivity starts on this phone (the
 * stand-in keeps one instance per process, so the one of an earlier test is shut down).
 */
fun homePhone() {
    // The permissions are granted before any activity starts, so the microphone and file flows
    // find them already held.
    shadowOf(app).grantPermissions(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(app, false)
    // The field is private and static, so it is reached by reflection. It is shut down and then
    // cleared, so the next start builds a new instance instead of reusing one made for an earlier
    // test's application.
    Speech::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
        (field.get(null) as Speech?)?.shutdown()
        field.set(null, null)
    }
}

/** Settings as stored before the app starts. */
fun storeSettings(configure: Setting.() -> Unit) = SharedPrefsUtil.Settings.setSettings(app, Setting().apply(configure))

fun storeFreeVersion(configure: FreeVersion.() -> Unit) = SharedPrefsUtil.FreeVersion.setFreeVersion(app, FreeVersion().apply(configure))

fun freeChancesLeft(): Int = SharedPrefsUtil.FreeVersion.getFreeVersion(app)!!.freeOpenPictogramChances

/** Lets [ms] of phone time pass (timers, animations, media), with the executors' work in between. */
fun pass(ms: Long) {
    var left = ms
    while (left > 0) {
        // Time moves in slices of at most 50 ms. For example, pass(120) idles 50, 50 and then 20.
        val step = minOf(50L, left)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        // idleFor only moves the main looper's clock. This short real sleep lets work on
        // background executors run between slices.
        Thread.sleep(3)
        left -= step
    }
    settle(150)
}

/** The grid of the category page on screen (the tab selected). */
fun visibleGrid(activity: MainActivity): PagingGridView {
    // single() fails if the nav host holds no HomeFragment or more than one.
    val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    // currentItem indexes adapter.categories, so that list must be in the same order as the
    // pager's pages.
    val category = home.adapter!!.categories[activity.findViewById<ViewPager>(R.id.viewPager)!!.currentItem]
    val page = home.childFragmentManager.fragments.filterIsInstance<PictogramGridPageFragment>()
        .single { it.category?.categoryUId == category.categoryUId && it.view != null }
    return page.requireView().findViewById(R.id.pictogramsGdv)
}

fun namesIn(grid: GridView): List<String> =
    (0 until grid.adapter.count).map { cellAt(grid, it).findViewById<TextView>(R.id.pictogramNameLbl).text.toString() }

/**
 * This builds a new cell with no view to recycle, not the one attached to the grid. A click on it
 * only reaches listeners that getView sets on the cell itself.
 */
fun cellAt(grid: GridView, position: Int): View = grid.adapter.getView(position, null, grid)

/** Taps the named pictogram in the grid on screen (waits for the tap effect to end). */
fun tapPictogram(activity: MainActivity, name: String) {
    val grid = visibleGrid(activity)
    // A name that is not in the grid gives -1, and that index is passed on to getView.
    cellAt(grid, namesIn(grid).indexOf(name)).performClick()
    pass(600)
}

/** The detail of an opened pictogram, while it is on screen. */
fun detailOf(activity: MainActivity): PictogramDetailFragment? =
    activity.supportFragmentManager.findFragmentById(R.id.pictogramDetailFragment) as? PictogramDetailFragment

/** Taps the close button of the opened pictogram. */
fun closeDetail(activity: MainActivity) {
    detailOf(activity)!!.view<View>(R.id.closeBtn).performClick()
    pass(1000)
    // The close effect must end within the 1000 ms above, or the detail is still found.
    assertNull(detailOf(activity))
}

fun <T : View> PictogramDetailFragment.view(id: Int): T = requireView().findViewById(id)

fun PictogramDetailFragment.shownText() = view<TextView>(R.id.textToSpeechLbl).text.toString()

/** The dialog (MaterialDialog or MaterialStyledDialog) on screen that shows [text]. */
fun dialogShowing(text: String): MaterialDialog? = ShadowDialog.getShownDialogs()
    .filter { it.isShowing }
    .lastOrNull { d -> findAll(d.window!!.decorView, TextView::class.java).any { it.text.toString() == text } } as MaterialDialog?

fun MaterialDialog.press(which: WhichButton) {
    getActionButton(which).performClick()
    settle(200)
}

fun openDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** What the phone's text-to-speech said, in order. */
fun spoken(): List<String> = ShadowTextToSpeech.getLastTextToSpeechInstance()
    ?.let { shadowOf(it).spokenTextList } ?: emptyList()

fun listening() = Speech.getInstance().isListening

/** The user says [words]: the platform recognizer hands them on as its result. */
fun userSays(words: String) {
    // Results go to the recognizer created last, which is the one the app is listening with.
    val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
    shadowOf(recognizer).triggerOnResults(Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words))
    })
}

/** Counts the times [animation] starts playing from now on. */
fun startsOf(animation: LottieAnimationView): AtomicInteger = AtomicInteger().also { n ->
    animation.addAnimatorListener(object : AnimatorListenerAdapter() {
        // This runs on every start from now on, including restarts of the same animation.
        override fun onAnimationStart(a: Animator) { n.incrementAndGet() }
    })
}

fun lastVibrationMs(activity: MainActivity) = shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds

/** A file the platform MediaPlayer can play, [durationMs] long. */
fun audioFile(name: String, durationMs: Int = 2000): String {
    // The bytes only make the file exist. ShadowMediaPlayer takes the duration from the MediaInfo
    // registered below, and playback is prepared with no delay.
    val file = File(app.filesDir, name).apply { writeBytes(ByteArray(16)) }
    ShadowMediaPlayer.addMediaInfo(dataSource(file.path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
    return file.path
}

/**
 * This must build the data source the same way the player does. Registration and the assertions
 * look it up by this value.
 */
fun dataSource(path: String): DataSource = DataSource.toDataSource(app, Uri.parse(path))

fun allPictograms(): List<Pictogram> = await<List<Pictogram>?> { cb ->
    PictogramRoomController.getAllPictograms(object : PictogramRoomController.GetPictogramsCallback {
        override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms)
    })
}!!

/**
 * Only pictograms currently marked as selected are returned. `!!` fails the helper if a stored
 * pictogram has no name.
 */
fun selectedPictograms(): List<String> = await<List<Pictogram>> { cb -> PictogramRoomController.getSelected(true, cb) }.map { it.name!! }

fun <T : View> findAll(root: View, type: Class<T>): List<T> {
    val out = ArrayList<T>()
    fun walk(v: View) {
        // The root is checked too, and subclasses count. Results come in depth-first order.
        if (type.isInstance(v)) out.add(type.cast(v)!!)
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
    return out
}
