/*
 * Test helpers that drive the settings screen and its dialogs the way a user would under
 * Robolectric, then read back what the app stored or showed. Most UI helpers act on a view or
 * dialog and then call settle, so the work that action posted runs before the next step. Several
 * helpers pick the newest shown dialog or started activity, so they must run right after the
 * action that opened it. The storage helpers write files under the app folder, and the Room
 * lookups use await to turn the controllers' callbacks into plain return values.
 */
package com.mivilix.pictoboardapp.settings

import android.Manifest
import android.app.Dialog
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.android.material.navigation.NavigationView
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.ui.settings.SettingsFragment
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

/**
 * A getter rather than a stored value, so each use reads the application of the test running now
 * instead of one kept from an earlier test.
 */
private val app get() = RuntimeEnvironment.getApplication()

/** The user accepts the storage prompts Dexter shows. */
fun grantStorage() = shadowOf(app).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
)

/** Settings as stored before the app starts. */
fun storeSetting(configure: Setting.() -> Unit) = SharedPrefsUtil.Settings.setSettings(app, Setting().apply(configure))

/**
 * Fails with a NullPointerException when no settings have been stored yet.
 */
fun storedSetting(): Setting = SharedPrefsUtil.Settings.getSettings(app)!!

/**
 * The phone's text-to-speech engine binds with [locales] installed: its init callback reaches the
 * listener LocaleManager gave it (Robolectric's engine never calls it by itself).
 */
fun ttsEngineReady(vararg locales: Locale = arrayOf(Locale.US)) {
    // Languages are registered before the init callback runs, so the availability checks it makes
    // can find them.
    locales.forEach { ShadowTextToSpeech.addLanguageAvailability(it) }
    // Resets the static flag on LocaleManager, so the language setup runs again when the callback
    // below fires, even if an earlier test already set it.
    LocaleManager::class.java.getDeclaredField("didSetSpeechLanguages").apply { isAccessible = true }.set(null, false)
    // Reads the static engine LocaleManager holds; this must run after the app has created it, or
    // the cast of a null field fails.
    val tts = LocaleManager::class.java.getDeclaredField("tts").apply { isAccessible = true }.get(null) as TextToSpeech
    shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
}

/** Opens the settings screen from the drawer. */
fun openSettings(activity: MainActivity): SettingsFragment {
    // Fires the drawer's settings item as a tap on it would; settle then lets the navigation
    // finish before the fragment is looked up.
    activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
    settle(200)
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    // The settings fragment is a child of the navigation host; first throws if the screen did not
    // open.
    return host.childFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment
}

/**
 * Settling after the click lets the handlers it posted run before the caller checks the result.
 */
fun SettingsFragment.tap(id: Int) { requireView().findViewById<View>(id).performClick(); settle(100) }

/** Export all into [dest] as the user does it: the button, the folder picker, then the finished archive. */
fun SettingsFragment.exportAllTo(dest: File, name: String = "export.picboard"): File {
    tap(R.id.exportBtn)
    pickInFilePicker(dest)
    val archive = File(dest, name)
    // Both must hold: the archive is on disk and no working dialog is still up.
    idleUntil { !progressShowing() && archive.exists() }
    return archive
}

fun <T : View> SettingsFragment.view(id: Int): T = requireView().findViewById(id)

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

fun materialDialog(): MaterialDialog = latestDialog() as MaterialDialog

fun MaterialDialog.type(text: String) { getInputField().setText(text); settle(50) }

fun MaterialDialog.press(which: WhichButton) { getActionButton(which).performClick(); settle(100) }

/** The text a MaterialDialog (or a MaterialStyledDialog, built on one) shows in [id]: md_text_title, md_text_message. */
fun MaterialDialog.shownText(id: Int): String =
    findAll<android.widget.TextView>(window!!.decorView, id).firstOrNull()?.text?.toString() ?: ""

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** The "working…" dialogs the app showed while it exported, imported, moved or cleaned. */
fun progressDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter {
    // A dialog counts when its view tree holds the loading title label; a dialog without a window
    // gives null, which the == true check turns into false.
    it.window?.decorView?.let { d -> findAll<View>(d, R.id.loadingTitleTextLbl).isNotEmpty() } == true
}

/**
 * The shown list also keeps dialogs that were later closed, so only isShowing tells whether one is
 * still up.
 */
fun progressShowing(): Boolean = progressDialogs().any { it.isShowing }

/** In the folder/file picker the app opened, the user marks [path] and taps select. */
fun pickInFilePicker(path: File, beforeSelect: () -> Unit = {}) {
    // Takes the newest picker that is still showing; throws NoSuchElementException when none is
    // open.
    val dialog = ShadowDialog.getShownDialogs().last { it is FilePickerDialog && it.isShowing } as FilePickerDialog
    dialog.markFiles(listOf(path.absolutePath))
    // Runs after the path is marked and before select is tapped, so a test can change things
    // between the two steps.
    beforeSelect()
    dialog.findViewById<View>(com.github.angads25.filepicker.R.id.select).performClick()
    settle(100)
}

/** Answers the jaiselrahman picker the app just started with [file] (a tap on its row). */
fun pickAudioFile(activity: MainActivity, file: File) {
    // Takes the start request off the queue; throws when the app started no activity for a result.
    val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no picker started")
    // The picker activity is built by hand from the app's own intent, and its result is handed
    // back below through receiveResult.
    val picker = Robolectric.buildActivity(com.jaiselrahman.filepicker.activity.FilePickerActivity::class.java, request.intent).setup().get()
    // With View.NO_ID findAll returns every view, so this finds the first ListView anywhere in the
    // picker.
    val list = findAll<View>(picker.window.decorView, View.NO_ID).filterIsInstance<ListView>().first()
    // Picks the row whose item text ends the file's absolute path, for example an item a/b.mp3
    // matches /x/a/b.mp3; first throws when no row fits.
    val row = (0 until list.adapter.count).first { file.absolutePath.endsWith(list.adapter.getItem(it).toString()) }
    shadowOf(list).performItemClick(row)
    shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    settle(200)
}

/**
 * Walks the tree depth first, each parent before its children, collecting every view whose id
 * equals id, or every view at all when id is View.NO_ID. The cast is unchecked, so a wrong T only
 * fails when the caller uses an element.
 */
fun <T : View> findAll(root: View, id: Int): List<T> {
    val out = ArrayList<T>()
    fun walk(v: View) {
        @Suppress("UNCHECKED_CAST")
        if (id == View.NO_ID || v.id == id) out.add(v as T)
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
    return out
}

/** Where the app keeps its files: <external storage>/PictoBoard App (CH). */
fun appFolder(): File = File(android.os.Environment.getExternalStorageDirectory(), AppConstants.Storage.APP_ROOT_FOLDER_NAME)

/**
 * Creates missing parent folders and overwrites any file of the same name; the default content is
 * three bytes.
 */
fun fileIn(folder: File, name: String, bytes: ByteArray = byteArrayOf(1, 2, 3)): File =
    File(folder, name).also { it.parentFile!!.mkdirs(); it.writeBytes(bytes) }

fun mediaFile(folderName: String, name: String): File = fileIn(File(appFolder(), folderName), name)

/**
 * The !! fails when the controller hands back null instead of a list.
 */
fun allPictograms(): List<Pictogram> = await<List<Pictogram>?> { cb ->
    PictogramRoomController.getAllPictograms(object : PictogramRoomController.GetPictogramsCallback {
        override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms)
    })
}!!

fun allCategories(): List<Category> = await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }!!

/**
 * Needs a saved pictogram, since a null pictogramUId throws before the query starts.
 */
fun categoriesOf(p: Pictogram): List<Category> = await<List<Category>> { cb ->
    PictogramRoomController.getPictogamCategories(p.pictogramUId!!, object : PictogramRoomController.GetPictogramCategoriesCallBack {
        override fun categories(categories: List<Category>) = cb(categories)
    })
}
