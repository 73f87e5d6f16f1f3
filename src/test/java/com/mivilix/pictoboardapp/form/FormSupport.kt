package com.mivilix.pictoboardapp.form

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.robertlevonyan.views.chip.Chip
import net.gotev.speech.Speech
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

val app get() = RuntimeEnvironment.getApplication()

/**
 * The phone as a user of the form has it: camera, microphone and storage allowed, the welcome
 * dialog answered before, and a fresh speech engine for MainActivity to start (the stand-in keeps
 * one per process).
 */
fun formPhone() {
    // Granted up front, so no permission prompt interrupts a test.
    shadowOf(app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    )
    // Marks the welcome dialog as already answered.
    SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(app, false)
    listOf(java.util.Locale.US, java.util.Locale("es", "ES"), java.util.Locale.FRANCE).forEach { ShadowTextToSpeech.addLanguageAvailability(it) }
    // Speech keeps its instance in a private static field; the old one is shut down and the field
    // cleared, so the next activity creates a new one.
    Speech::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
        (field.get(null) as Speech?)?.shutdown()
        field.set(null, null)
    }
}

/**
 * The phone's text-to-speech engine, which the app asked for its languages when it started,
 * reports that it is ready (Robolectric's engine never calls back on its own).
 */
fun speechEngineReady() {
    // Reads LocaleManager's private tts field; the cast throws if the app has not created the
    // engine yet.
    val tts = com.mivilix.pictoboardapp.managers.LocaleManager::class.java.getDeclaredField("tts")
        .apply { isAccessible = true }.get(com.mivilix.pictoboardapp.managers.LocaleManager) as android.speech.tts.TextToSpeech
    shadowOf(tts).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
}

/** Lets [ms] of phone time pass (the form ignores a second tap within a second). */
fun pass(ms: Long) {
    // idleFor moves the looper clock forward, so delayed posts run and time checks see the time
    // pass; settle then lets executor work post back.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    settle(100)
}

/** Taps the toolbar's add button and returns the pictogram form it opens (null when none). */
fun tapAdd(activity: MainActivity): PictogramFormFragment? {
    shadowOf(activity).clickMenuItem(R.id.action_add)
    settle(200)
    return formOf(activity)
}

fun formOf(activity: MainActivity): PictogramFormFragment? =
    activity.supportFragmentManager.findFragmentByTag(PictogramFormFragment::class.java.simpleName) as? PictogramFormFragment

/**
 * The cast to T is unchecked; a wrong type fails where the result is used.
 */
fun <T : View> PictogramFormFragment.view(id: Int): T = requireView().findViewById(id)

fun PictogramFormFragment.tap(id: Int) { view<View>(id).performClick(); settle(150) }

fun PictogramFormFragment.type(id: Int, text: String) = view<EditText>(id).setText(text)

fun PictogramFormFragment.text(id: Int) = view<TextView>(id).text.toString()

fun PictogramFormFragment.choose(spinnerId: Int, position: Int) { view<Spinner>(spinnerId).setSelection(position); settle(50) }

fun PictogramFormFragment.shown(id: Int) = view<View>(id).visibility == View.VISIBLE

/** The texts of the chips in a form container (categories or match words). */
fun PictogramFormFragment.chips(containerId: Int): List<String> =
    findAll(view<View>(containerId), Chip::class.java).map { it.text.toString() }

/** Taps the close mark of the chip showing [text]. */
fun PictogramFormFragment.removeChip(containerId: Int, text: String) {
    val chip = findAll(view<View>(containerId), Chip::class.java).first { it.text.toString() == text }
    // Child 2 of the chip is taken as its close mark.
    chip.getChildAt(2).performClick()
    settle(50)
}

/** Taps save and waits until the form has gone back. */
fun PictogramFormFragment.saveAndWait(activity: MainActivity) {
    tap(R.id.saveBtn)
    // Waits until no fragment has the form's tag, that is the form has gone; times out after 10 s.
    com.mivilix.pictoboardapp.idleUntil { formOf(activity) == null }
}

/**
 * The most recently created dialog, even if it has since been dismissed.
 */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/**
 * Only dialogs still on screen.
 */
fun openDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** The dialog on screen that shows [text]. */
fun dialogShowing(text: String): Dialog? = openDialogs()
    .lastOrNull { d -> findAll(d.window!!.decorView, TextView::class.java).any { it.text.toString() == text } }

/**
 * The first view with this id anywhere in the decor tree; the cast to T is unchecked.
 */
fun <T : View> Dialog.view(id: Int): T = findAll(window!!.decorView, View::class.java).first { it.id == id } as T

fun Dialog.tap(id: Int) { view<View>(id).performClick(); settle(150) }

/**
 * Works only on a MaterialDialog; the cast throws otherwise.
 */
fun Dialog.press(which: WhichButton) { (this as MaterialDialog).getActionButton(which).performClick(); settle(150) }

/**
 * Depth first, each parent before its children, the root included.
 */
fun <T : View> findAll(root: View, type: Class<T>): List<T> {
    val out = ArrayList<T>()
    fun walk(v: View) {
        if (type.isInstance(v)) out.add(type.cast(v)!!)
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
    return out
}

/** The user says [words]: the platform recognizer hands them on as its result. */
fun userSays(words: String) {
    // The latest recognizer is the one the app created last.
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words))
    })
    settle(50)
}

/** What the phone's text-to-speech said, in order. */
fun spoken(): List<String> = ShadowTextToSpeech.getLastTextToSpeechInstance()
    ?.let { shadowOf(it).spokenTextList } ?: emptyList()

/**
 * Answers the file picker just started from [activity]: runs the stand-in FilePickerActivity with
 * that intent, taps the row of [file] (and OK when it allows several) and hands its result back.
 */
fun pickFile(activity: MainActivity, file: File) {
    // Takes the next unread start-for-result, so a second call sees the request after it.
    val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no picker started")
    val picker = Robolectric.buildActivity(FilePickerActivity::class.java, request.intent).setup().get()
    val list = findAll(picker.window.decorView, ListView::class.java).first()
    // A row matches when the file's absolute path ends with the row's text.
    val row = (0 until list.adapter.count).first { file.absolutePath.endsWith(list.adapter.getItem(it).toString()) }
    shadowOf(list).performItemClick(row)
    // The first button is taken as OK; with single selection none is found and the click is
    // skipped.
    findAll(picker.window.decorView, Button::class.java).firstOrNull()?.performClick()
    // The result goes back under the original request intent, so the app matches it to its
    // request.
    shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    settle(200)
}

/** The app that answers [action] (a camera or a sound recorder) is on this phone. */
fun installAppFor(action: String) {
    val component = ComponentName("com.example.capture", "com.example.capture.$action")
    shadowOf(app.packageManager).addActivityIfNotPresent(component)
    // The filter needs CATEGORY_DEFAULT, or an implicit startActivity does not resolve to this
    // activity.
    shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
}

/** Hands [data] back as the result of the activity [activity] started last for a result. */
fun answerLastRequest(activity: MainActivity, data: Intent?, resultCode: Int = Activity.RESULT_OK): Intent {
    // Consumes the request, as pickFile does; the returned intent lets the caller check what was
    // asked for.
    val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("nothing started")
    shadowOf(activity).receiveResult(request.intent, resultCode, data)
    settle(300)
    return request.intent
}

val GIF = byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b)

/** A file under external storage, where the picker looks. */
fun externalFile(name: String, bytes: ByteArray = byteArrayOf(1, 2, 3)): File =
    File(Environment.getExternalStorageDirectory(), name).also { it.parentFile!!.mkdirs(); it.writeBytes(bytes) }

/** A video under external storage that the platform reads as [seconds] long. */
fun videoFile(name: String, seconds: Int): File = externalFile(name, ByteArray(64) { it.toByte() }).also {
    // Keyed by the file path; the duration is in milliseconds, e.g. 12 seconds is stored as
    // "12000".
    ShadowMediaMetadataRetriever.addMetadata(
        DataSource.toDataSource(it.path), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, (seconds * 1000).toString()
    )
}

/** An audio under external storage that the platform MediaPlayer can play. */
fun audioFile(name: String): File = externalFile(name, ByteArray(16) { 7 }).also {
    // Registers 2000 ms of playback and no preparation delay for this file.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(it.path)), ShadowMediaPlayer.MediaInfo(2000, 0))
}

/** The app's folder of one kind of media under the storage root. */
fun storageFolder(activity: MainActivity, folder: String) =
    StorageUtil.getRootStoragePath(activity) + File.separator + AppConstants.Storage.APP_ROOT_FOLDER_NAME + File.separator + folder

/**
 * Throws if the controller hands back null.
 */
fun allPictograms(): List<Pictogram> = await<List<Pictogram>?> { cb ->
    PictogramRoomController.getAllPictograms(object : PictogramRoomController.GetPictogramsCallback {
        override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms)
    })
}!!

/**
 * Throws if a linked category has no name.
 */
fun categoriesOf(p: Pictogram): List<String> = await<List<Category>> { cb ->
    PictogramRoomController.getPictogamCategories(p.pictogramUId!!, object : PictogramRoomController.GetPictogramCategoriesCallBack {
        override fun categories(categories: List<Category>) = cb(categories)
    })
}.map { it.name!! }

fun allCategories(): List<Category> = await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }!!

/** Dismisses what is still on screen, then closes the activities (a dialog's list must not outlive them). */
fun closeAll() {
    openDialogs().forEach { it.dismiss() }
    settle(50)
    com.mivilix.pictoboardapp.closeActivities()
}
