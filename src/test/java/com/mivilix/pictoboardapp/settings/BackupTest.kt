/*
 * Drives the settings screen under Robolectric to check backup export, backup import and moving
 * the storage folder from start to finish. Each test seeds database rows and media files and
 * launches the main activity. Where export or import is involved, it unlocks the full version and
 * waits for the speech engine. It then taps settings buttons and picks a folder or archive in the
 * file picker. Results are checked by reading the written .picboard zip, which holds a Gson
 * data.json plus media entries named by folder, or by reading the stored rows and setting back.
 */
package com.mivilix.pictoboardapp.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.gson.Gson
import com.karumi.dexter.DexterActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.APP_ROOT_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.CATEGORIES_PHOTOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_PHOTOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.fullVersionByAd
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.settings.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Runs on the Robolectric runner so Android views, dialogs, toasts and permissions work inside a
 * plain JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class BackupTest {

    /**
     * Every test begins with an empty database and storage access granted. The permission test
     * later revokes write access on purpose after this has run.
     */
    @Before
    fun setUp() { freshDatabase(); grantStorage() }

    /**
     * Closes every activity a test started so the next test launches a fresh main activity.
     */
    @After
    fun tearDown() = closeActivities()

    /**
     * A getter, so it is read from Environment on each access rather than captured once when the
     * class is built.
     */
    private val external get() = Environment.getExternalStorageDirectory()

    /**
     * Saves a category through the room controller and blocks in await until its callback delivers
     * the saved row. The !! fails the test at once if the callback passes null. The image, when
     * given, is stored by absolute path.
     */
    private fun category(name: String, image: File? = null): Category = await<Category?> { cb ->
        CategoryRoomController.saveCategory(Category().also { it.name = name; it.imagePath = image?.absolutePath }) { cb(it) }
    }!!

    /**
     * Seeds one pictogram with a photo and an audio file inside one category that has an image.
     * The archive must therefore hold three media entries plus data.json with exactly one
     * cross-reference.
     */
    @Test
    fun exportAllWritesAPicboardWithDataAndEveryMediaFile() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        val audio = mediaFile(PICTOGRAMS_AUDIOS_FOLDER_NAME, "apple.mp3")
        val food = category("Food", mediaFile(CATEGORIES_PHOTOS_FOLDER_NAME, "food.png"))
        savePictogram("apple", food) { pictogramPhotoPath = photo.absolutePath; pictogramAudioPath = audio.absolutePath }
        val activity = startMain()
        // Export is gated on the full version. Without this call the export tap shows an upgrade
        // dialog instead, as the upgrade test below checks.
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)
        val dest = File(external, "Backups").apply { mkdirs() }

        // exportAllTo runs the export into dest and returns the archive file it produced.
        val archive = settings.exportAllTo(dest)

        // Entry names and the data.json text are both read inside one use block, so the zip is
        // closed before any assertion runs.
        val (entries, data) = ZipFile(archive).use { zip ->
            zip.entries().toList().map { it.name } to zip.getInputStream(zip.getEntry("data.json")).reader().readText()
        }
        // containsAll rather than equality, so data.json and any other entries do not break the
        // check. The entry list is passed as the failure message.
        assertTrue(entries.toString(), entries.containsAll(listOf(
            "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png", "$PICTOGRAMS_AUDIOS_FOLDER_NAME/apple.mp3", "$CATEGORIES_PHOTOS_FOLDER_NAME/food.png")))
        val export = Gson().fromJson(data, Export::class.java)
        assertEquals(listOf("apple"), export.pictograms.map { it.name })
        assertEquals(listOf("Food"), export.categories.map { it.name })
        // One pictogram saved into one category gives exactly one pictogram-to-category link.
        assertEquals(1, export.pictogramCategoryCrossRef.size)
        // endsWith lets the label carry leading text before the archive path.
        assertTrue(settings.view<TextView>(R.id.exportedPathLbl).text.endsWith(archive.absolutePath))
    }

    /**
     * Two separate failures, one before writing and one while copying, must each end with the
     * export error toast.
     */
    @Test
    fun exportAllThatCannotZipOrCopyReportsTheError() {
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)
        val backups = File(external, "Backups").apply { mkdirs() }
        // Resets toasts so lastToast sees only this attempt. It then taps export and runs
        // beforeSelect just before picking the folder. Finally it waits until progress is hidden
        // and some toast has arrived before comparing it.
        fun exportFails(beforeSelect: () -> Unit) {
            ShadowToast.reset()
            settings.tap(R.id.exportBtn)
            pickInFilePicker(backups, beforeSelect)
            idleUntil { !progressShowing() && lastToast() != null }
            assertEquals(activity.getString(R.string.export_error_lbl), lastToast())
        }

        // the chosen folder is removed before the archive is written
        exportFails { backups.delete() }
        // a file in the app folder cannot be read: its link leads nowhere
        backups.mkdirs()
        // The app folder gets a symbolic link whose target does not exist, so the export meets a
        // file it cannot read while the folder itself still lists fine.
        Files.createSymbolicLink(File(appFolder().apply { mkdirs() }, "lost.png").toPath(), File(external, "nowhere").toPath())
        exportFails {}
        // After the failed copy, no partial archive is left behind in the chosen folder.
        assertTrue(backups.list()!!.isEmpty())
    }

    /**
     * Without fullVersionByAd, both buttons must stop at the upgrade dialog.
     */
    @Test
    fun exportAndImportWithoutTheFullVersionOfferTheUpgradeOnly() {
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)

        settings.tap(R.id.exportBtn)
        // The message text identifies which gate was shown. NEGATIVE dismisses it so the import
        // button can be tried next.
        assertEquals(activity.getString(R.string.export_full_version_msg), materialDialog().shownText(R.id.md_text_message))
        materialDialog().press(WhichButton.NEGATIVE)
        settings.tap(R.id.importBtn)
        assertEquals(activity.getString(R.string.import_full_version_msg), materialDialog().shownText(R.id.md_text_message))

        // Neither tap opened the file picker, and no .picboard file exists anywhere under external
        // storage.
        assertTrue(ShadowDialog.getShownDialogs().none { it is FilePickerDialog })
        assertFalse(external.walkTopDown().any { it.name.endsWith(".picboard") })
    }

    @Test
    fun anotherExportGetsANumberedNameAndLeavesOutFilesNothingRefersTo() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        // old.png sits in the photos folder, but no row points at it.
        mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "old.png")
        savePictogram("apple") { pictogramPhotoPath = photo.absolutePath }
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)
        val dest = File(external, "Backups").apply { mkdirs() }

        // The first export already occupies dest, so the second is expected under the numbered
        // name passed to exportAllTo.
        settings.exportAllTo(dest)
        val second = settings.exportAllTo(dest, "export(1).picboard")

        val entries = ZipFile(second).use { zip -> zip.entries().toList().map { it.name } }
        assertTrue(entries.toString(), "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png" in entries)
        // Only files some row refers to are archived. The unreferenced old.png is left out even
        // though it shares the folder with apple.png.
        assertFalse(entries.toString(), "$PICTOGRAMS_PHOTOS_FOLDER_NAME/old.png" in entries)
    }

    @Test
    fun exportAllBeforeAnyMediaFileExistsStillWritesTheData() {
        // A text-to-speech-only pictogram, so no media file or media folder has been created yet.
        savePictogram("hello") { textToSpeech = "hello" }
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val dest = File(external, "Backups").apply { mkdirs() }

        val archive = openSettings(activity).exportAllTo(dest)

        val data = ZipFile(archive).use { zip -> zip.getInputStream(zip.getEntry("data.json")).reader().readText() }
        // data.json is still written and holds the single pictogram.
        assertEquals(listOf("hello"), Gson().fromJson(data, Export::class.java).pictograms.map { it.name })
    }

    @Test
    fun aFullBackupRestoresOnAnotherPhoneUnderThatPhonesStorageFolder() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        val cheer = mediaFile(SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME, "cheer.mp3")
        // The stored setting carries a non-default switch value and a celebration audio file, so
        // both can be checked after the round trip.
        storeSetting {
            vibrateAtSwipePictogram = false
            celebrationAudios = arrayListOf(PictogramAudio(1f, 1f, "en_US", null, cheer.absolutePath, PictogramAudio.AudioType.Audio))
        }
        savePictogram("apple", category("Food", mediaFile(CATEGORIES_PHOTOS_FOLDER_NAME, "food.png"))) { pictogramPhotoPath = photo.absolutePath }
        var activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val backups = File(external, "Backups").apply { mkdirs() }
        // The archive is written on the first phone, whose app folder is the default one.
        val archive = openSettings(activity).exportAllTo(backups)
        // The first phone's activities are closed before its storage and database are wiped.
        closeActivities()

        // the other phone: nothing stored yet, its data kept under PhoneB
        freshDatabase()
        // Deleting the first phone's app folder means the imported files can only come from the
        // archive.
        appFolder().deleteRecursively()
        val phoneB = File(external, "PhoneB").apply { mkdirs() }
        // The second phone keeps its data under PhoneB, so imported media must land under
        // PhoneB/APP_ROOT_FOLDER_NAME.
        storeSetting { rootStoragePath = phoneB.absolutePath }
        activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        importThroughSettings(openSettings(activity), archive)

        val root = File(phoneB, APP_ROOT_FOLDER_NAME)
        val apple = allPictograms().single()
        // The path stored on the first phone is rewritten to the same relative path under the new
        // root.
        assertEquals(File(root, "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png").absolutePath, apple.pictogramPhotoPath)
        assertEquals(File(root, "$CATEGORIES_PHOTOS_FOLDER_NAME/food.png").absolutePath, allCategories().single().imagePath)
        assertEquals(listOf("Food"), categoriesOf(apple).map { it.name })
        val setting = storedSetting()
        // The imported value from the archive replaces the stored default.
        assertFalse(setting.vibrateAtSwipePictogram)
        // The local rootStoragePath survives the import instead of being taken from the archive.
        assertEquals(phoneB.absolutePath, setting.rootStoragePath)
        assertEquals(File(root, "$SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME/cheer.mp3").absolutePath, setting.celebrationAudios.single().audioPath)
        // Each rewritten path must point at a file that was actually extracted.
        listOf(apple.pictogramPhotoPath, allCategories().single().imagePath, setting.celebrationAudios.single().audioPath)
            .forEach { assertTrue(it, File(it!!).exists()) }
    }

    @Test
    fun importLeavesTheSettingsWhenTheSwitchIsOffOrTheArchiveHoldsNone() {
        // importSettings false means a setting inside the archive must be ignored. lockSections
        // true is the local value the second import must keep.
        storeSetting { lockSections = true; importSettings = false }
        // The full archive carries a setting with vibrateAtSwipePictogram false. The selected
        // archive is an Export with no fields set.
        val full = picboard("full.picboard", Export().apply { setting = Setting().apply { vibrateAtSwipePictogram = false } })
        val selected = picboard("selected.picboard", Export())
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)

        importThroughSettings(settings, full)
        // With the switch off, the archive's false does not reach the stored setting.
        assertTrue(storedSetting().vibrateAtSwipePictogram)

        // Turning the switch on and importing an archive without a setting must keep both
        // lockSections and the switch itself.
        settings.tap(R.id.importSettingsSch)
        importThroughSettings(settings, selected)
        assertTrue(storedSetting().lockSections)
        assertTrue(storedSetting().importSettings)
    }

    /**
     * Taps import, picks the archive and confirms the dialog with POSITIVE, then waits for
     * progress to end. It requires the label to read the success text, one space and the archive's
     * absolute path, so a failed import fails here.
     */
    private fun importThroughSettings(settings: SettingsFragment, archive: File) {
        settings.tap(R.id.importBtn)
        pickInFilePicker(archive)
        materialDialog().press(WhichButton.POSITIVE)
        idleUntil { !progressShowing() }
        assertEquals(settings.getString(R.string.import_success_lbl) + " " + archive.absolutePath,
            settings.view<TextView>(R.id.importedPathLbl).text.toString())
    }

    /** A .picboard as another phone exports it: data.json, paths under that phone's root, and the media. */
    private fun picboard(name: String, export: Export, vararg media: String): File {
        // The archive is written at the top of external storage, outside the app folder.
        val file = File(external, name)
        // use closes the stream, which finishes the zip so it can be opened later. Each media
        // entry holds a single byte, enough for the extracted file to exist.
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("data.json")); zip.write(Gson().toJson(export).toByteArray()); zip.closeEntry()
            media.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(byteArrayOf(7)); zip.closeEntry() }
        }
        return file
    }

    /**
     * Builds an absolute path under a root other than this device's app folder, as a backup from
     * another phone would contain.
     */
    private fun otherPhone(path: String) = "/storage/other/$APP_ROOT_FOLDER_NAME/$path"

    @Test
    fun importPutsRowsMediaAndSettingsInPlace() {
        val export = Export().apply {
            pictograms = arrayListOf(Pictogram().apply {
                pictogramUId = "p1"; name = "apple"; pictogramPhotoPath = otherPhone("$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png")
            })
            categories = arrayListOf(Category().apply {
                categoryUId = "c1"; name = "Food"; imagePath = otherPhone("$CATEGORIES_PHOTOS_FOLDER_NAME/food.png")
            })
            // The link refers to the pictogram and category by their uIds, p1 and c1.
            pictogramCategoryCrossRef = arrayListOf(PictogramCategoryCrossRef("p1", "c1"))
            setting = Setting().apply { lockSections = true }
        }
        // The media entry names equal the paths' parts after APP_ROOT_FOLDER_NAME, so the import
        // can match data to files.
        val archive = picboard("backup.picboard", export, "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png", "$CATEGORIES_PHOTOS_FOLDER_NAME/food.png")
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)

        importThroughSettings(settings, archive)

        val apple = allPictograms().single()
        // The foreign path is rewritten under appFolder() while its relative part, folder plus
        // file name, is kept.
        assertEquals(File(appFolder(), "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png").absolutePath, apple.pictogramPhotoPath)
        assertTrue(File(apple.pictogramPhotoPath!!).exists())
        val food = allCategories().single()
        assertEquals(File(appFolder(), "$CATEGORIES_PHOTOS_FOLDER_NAME/food.png").absolutePath, food.imagePath)
        assertTrue(File(food.imagePath!!).exists())
        assertEquals(listOf("Food"), categoriesOf(apple).map { it.name })
        // The archive's setting is applied because importSettings is left at its stored value
        // here.
        assertTrue(storedSetting().lockSections)
    }

    @Test
    fun importOfABrokenFileReportsTheError() {
        // Plain bytes that are not a zip archive.
        val broken = fileIn(external, "broken.picboard", "not a zip".toByteArray())
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        val settings = openSettings(activity)

        settings.tap(R.id.importBtn)
        pickInFilePicker(broken)
        materialDialog().press(WhichButton.POSITIVE)
        idleUntil { !progressShowing() }

        // The label shows only the error text, with no path appended as on success.
        assertEquals(activity.getString(R.string.import_error_lbl), settings.view<TextView>(R.id.importedPathLbl).text.toString())
        assertEquals(activity.getString(R.string.import_error_lbl), lastToast())
        // A failed import adds no rows.
        assertTrue(allPictograms().isEmpty())
    }

    @Test
    fun moveStorageMovesTheFilesAndEveryStoredPath() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        val cheer = mediaFile(SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME, "cheer.mp3")
        storeSetting { celebrationAudios = arrayListOf(PictogramAudio(1f, 1f, "en_US", null, cheer.absolutePath, PictogramAudio.AudioType.Audio)) }
        // Pictogram celebration audios have their own folder, separate from the settings
        // celebration audios.
        val yay = mediaFile(PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME, "yay.mp3")
        val food = category("Food", mediaFile(CATEGORIES_PHOTOS_FOLDER_NAME, "food.png"))
        savePictogram("apple", food) {
            pictogramPhotoPath = photo.absolutePath
            celebrationAudios = arrayListOf(PictogramAudio(1f, 1f, "en_US", null, yay.absolutePath, PictogramAudio.AudioType.Audio))
        }
        // Every stored path and the files behind them are expected to move to the new root's app
        // folder.
        val newRoot = moveStorageToNewPlace()

        val moved = File(newRoot, APP_ROOT_FOLDER_NAME)
        // The old file is gone, so the files are moved rather than copied.
        assertFalse(photo.exists())
        assertEquals(File(moved, "$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png").absolutePath, allPictograms().single().pictogramPhotoPath)
        // Paths nested inside a pictogram's celebration audio list are rewritten too, not only
        // top-level path fields.
        assertEquals(File(moved, "$PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME/yay.mp3").absolutePath, allPictograms().single().celebrationAudios.single().audioPath)
        assertEquals(File(moved, "$CATEGORIES_PHOTOS_FOLDER_NAME/food.png").absolutePath, allCategories().single().imagePath)
        assertEquals(File(moved, "$SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME/cheer.mp3").absolutePath, storedSetting().celebrationAudios.single().audioPath)
        // The new root itself is stored, not the app folder beneath it.
        assertEquals(newRoot.absolutePath, storedSetting().rootStoragePath)
        // Each rewritten path must point at a file that exists at its new place.
        listOf(allPictograms().single().pictogramPhotoPath, allCategories().single().imagePath, storedSetting().celebrationAudios.single().audioPath)
            .forEach { assertTrue(it, File(it!!).exists()) }
    }

    @Test
    fun moveStorageKeepsACelebrationAudioFromOutsideTheAppFolder() {
        // The audio lives in a Music folder outside the app folder.
        val outside = fileIn(File(external, "Music"), "cheer.mp3")
        storeSetting { celebrationAudios = arrayListOf(PictogramAudio(1f, 1f, "en_US", null, outside.absolutePath, PictogramAudio.AudioType.Audio)) }
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        savePictogram("apple") { pictogramPhotoPath = photo.absolutePath }
        val newRoot = moveStorageToNewPlace()

        // A path outside the app folder is left as it is, while app-folder paths still move.
        assertEquals(outside.absolutePath, storedSetting().celebrationAudios.single().audioPath)
        assertEquals(File(newRoot, "$APP_ROOT_FOLDER_NAME/$PICTOGRAMS_PHOTOS_FOLDER_NAME/apple.png").absolutePath, allPictograms().single().pictogramPhotoPath)
    }

    @Test
    fun exportAsksForWriteAccessBeforeThePickerOpens() {
        // Revokes the write access that setUp granted, so the export must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = startMain()
        fullVersionByAd()
        ttsEngineReady()
        openSettings(activity).tap(R.id.exportBtn)

        // Dexter asks by starting its own activity, which shows up as the next started activity.
        val prompt = shadowOf(activity).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, prompt?.component?.className)
        // Until the permission is answered, no file picker is showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it is FilePickerDialog && it.isShowing })
        // Builds the Dexter activity from the captured intent so its permission result can be
        // delivered by hand.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, prompt).setup().get()
        // The grant is recorded in the shadow first, so the permission reads as granted when the
        // result arrives.
        grantStorage()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Lets the result callback reach the settings screen.
        settle(100)
        // Once access is granted, the picker opens without another tap.
        assertTrue(ShadowDialog.getShownDialogs().any { it is FilePickerDialog && it.isShowing })
    }

    /** From the settings screen, the user moves the storage to a new folder; returns that folder once moved. */
    private fun moveStorageToNewPlace(): File {
        // No fullVersionByAd here, so moving the storage is reached without the full version.
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)
        val newRoot = File(external, "NewPlace").apply { mkdirs() }

        settings.tap(R.id.selectStorageBtn)
        pickInFilePicker(newRoot)
        // Waits until progress is hidden and the storage label starts with the new root, the sign
        // that the move has finished.
        idleUntil { !progressShowing() && settings.view<TextView>(R.id.storagePathLbl).text.startsWith(newRoot.absolutePath) }
        return newRoot
    }

    @Test
    fun movingTheStorageOntoItselfReportsTheErrorAndKeepsEverything() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        savePictogram("apple") { pictogramPhotoPath = photo.absolutePath }
        val activity = startMain()
        ttsEngineReady()
        val settings = openSettings(activity)

        settings.tap(R.id.selectStorageBtn)
        // The external storage root is picked as the new place, where the current files already
        // sit. Per the test name this counts as moving the storage onto itself.
        pickInFilePicker(external)
        // The wait ends only when the label starts with the move error text.
        idleUntil { !progressShowing() && settings.view<TextView>(R.id.storagePathLbl).text.startsWith(activity.getString(R.string.error_at_move_root_storage_path)) }

        assertTrue(photo.exists())
        assertEquals(photo.absolutePath, allPictograms().single().pictogramPhotoPath)
        // The root stays unset, null here, and the photo is neither moved nor re-pointed.
        assertEquals(null, storedSetting().rootStoragePath)
    }
}
