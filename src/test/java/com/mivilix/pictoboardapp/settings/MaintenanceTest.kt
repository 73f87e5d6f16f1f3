/*
 * Checks two maintenance actions reached from the main activity's menu: deleting media files no
 * row refers to, and the tools dialog that fills match words and category order. Tests seed rows
 * and setting entries that reference files in each media folder, click a menu item and confirm
 * where asked. They wait for the progress dialog to finish, then read files and rows back.
 */
package com.mivilix.pictoboardapp.settings

import android.view.View
import com.afollestad.materialdialogs.WhichButton
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.CATEGORIES_PHOTOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_ANIMATIONS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.PICTOGRAMS_PHOTOS_FOLDER_NAME
import com.mivilix.pictoboardapp.constants.AppConstants.Storage.Companion.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.managers.SharedManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric so menu clicks, dialogs and file access work in a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {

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
     * Puts one referenced and one unreferenced file in every media folder, so the cleanup must
     * tell them apart folder by folder.
     */
    @Test
    fun cleanUpDeletesOnlyFilesNothingRefersTo() {
        val photo = mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "apple.png")
        // One referenced file per media folder, keyed by folder name so each can be assigned to
        // its own path field below.
        val media = mapOf(
            PICTOGRAMS_ANIMATIONS_FOLDER_NAME to "apple.gif", PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME to "apple.mp4",
            PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME to "apple.jpg", PICTOGRAMS_AUDIOS_FOLDER_NAME to "apple.mp3"
        ).mapValues { (folder, name) -> mediaFile(folder, name) }
        val yay = mediaFile(PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME, "yay.mp3")
        val cheer = mediaFile(SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME, "cheer.mp3")
        val foodImage = mediaFile(CATEGORIES_PHOTOS_FOLDER_NAME, "food.png")
        // Unreferenced files: old.* in four folders plus old.bin in each of the four folders from
        // the media map.
        val orphans = listOf(
            mediaFile(PICTOGRAMS_PHOTOS_FOLDER_NAME, "old.png"), mediaFile(PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME, "old.mp3"),
            mediaFile(SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME, "old.mp3"), mediaFile(CATEGORIES_PHOTOS_FOLDER_NAME, "old.png")
        ) + media.keys.map { mediaFile(it, "old.bin") }
        // A text-to-speech entry with a null path sits beside a file entry, so the cleanup must
        // handle entries without a path.
        storeSetting {
            celebrationAudios = arrayListOf(
                PictogramAudio(1f, 1f, "en_US", "bravo", null, PictogramAudio.AudioType.TextToSpeech),
                PictogramAudio(1f, 1f, "en_US", null, cheer.absolutePath, PictogramAudio.AudioType.Audio))
        }
        // Saves the category through the room controller and blocks until its callback returns the
        // row. The !! fails the test if the callback passes null.
        val food = await<Category?> { cb -> CategoryRoomController.saveCategory(Category().also { it.name = "Food"; it.imagePath = foodImage.absolutePath }) { cb(it) } }!!
        savePictogram("apple", food) {
            pictogramPhotoPath = photo.absolutePath
            pictogramAnimationPath = media[PICTOGRAMS_ANIMATIONS_FOLDER_NAME]!!.absolutePath
            pictogramLocalVideoPath = media[PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME]!!.absolutePath
            localVideoThumbnailPath = media[PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME]!!.absolutePath
            pictogramAudioPath = media[PICTOGRAMS_AUDIOS_FOLDER_NAME]!!.absolutePath
            // A file referenced only from inside the pictogram's celebration audio list must still
            // count as used.
            celebrationAudios = arrayListOf(PictogramAudio(1f, 1f, "en_US", null, yay.absolutePath, PictogramAudio.AudioType.Audio))
        }
        val activity = startMain()

        // Opens the clean action, then POSITIVE confirms the deletion.
        shadowOf(activity).clickMenuItem(R.id.action_clean)
        materialDialog().press(WhichButton.POSITIVE)
        // Requires a progress dialog to have appeared and then closed. Checking only that none is
        // showing could pass before the cleanup had started.
        idleUntil { progressDialogs().isNotEmpty() && !progressShowing() }

        (listOf(photo, yay, cheer, foodImage) + media.values).forEach { assertTrue(it.name, it.exists()) }
        // Each unreferenced file is deleted, with its path as the failure message.
        orphans.forEach { assertFalse(it.path, it.exists()) }
    }

    @Test
    fun toolsAddNamesToMatchWordsAndGiveTheCategoryOrder() {
        // Food is saved with order 3.0 and Toys with 1.0.
        val food = saveCategory("Food", 3.0)
        val toys = saveCategory("Toys", 1.0)
        savePictogram("Apple", food)
        // Ball carries its own orderPriority of 7.0, while Apple has none set.
        savePictogram("Ball", toys) { orderPriority = 7.0 }
        val activity = startMain()
        // Confirms Food is the current category before the tools run.
        assertEquals("Food", SharedManager.currentCategory?.name)

        shadowOf(activity).clickMenuItem(R.id.action_tools)
        // The tools dialog is the most recently shown dialog.
        val tools = latestDialog()
        tools.findViewById<View>(R.id.addNameToWordsBtn).performClick()
        // Each button's work must finish before the next button is pressed.
        idleUntil { !progressShowing() }
        tools.findViewById<View>(R.id.updateAllPictogramsOrderBtn).performClick()
        idleUntil { !progressShowing() }
        // Extra time for async saves to land before the rows are read back.
        settle(100)

        val pictograms = allPictograms().associateBy { it.name }
        // The name is added to the match words in lowercase.
        assertEquals(listOf("apple"), pictograms["Apple"]!!.matchWords)
        assertEquals(listOf("ball"), pictograms["Ball"]!!.matchWords)
        // Apple takes Food's order of 3.0, while Ball keeps its own 7.0 rather than Toys' 1.0.
        assertEquals(3.0, pictograms["Apple"]!!.orderPriority, 0.0)
        assertEquals(7.0, pictograms["Ball"]!!.orderPriority, 0.0)
    }

    @Test
    fun addingNamesTwiceAddsEachOnceAndLeavesVoiceSearchPictogramsAlone() {
        // Apple already has one match word, so the test checks the name is appended, not that the
        // list is replaced.
        savePictogram("Apple") { matchWords = arrayListOf("fruit") }
        // A VoiceSearch pictogram must get no words from its name.
        savePictogram("Search") { pictogramType = Pictogram.PictogramType.VoiceSearch }
        val activity = startMain()

        shadowOf(activity).clickMenuItem(R.id.action_tools)
        val tools = latestDialog()
        // Pressing twice checks that the name is not added a second time.
        repeat(2) {
            tools.findViewById<View>(R.id.addNameToWordsBtn).performClick()
            idleUntil { !progressShowing() }
        }

        val pictograms = allPictograms().associateBy { it.name }
        // The lowercase name follows the existing word and appears once despite two runs.
        assertEquals(listOf("fruit", "apple"), pictograms["Apple"]!!.matchWords)
        assertEquals(emptyList<String>(), pictograms["Search"]!!.matchWords)
    }
}
