/*
 * Robolectric tests that drive the pictogram form through its media sections and check what ends
 * up in the database and on disk. Each test starts from a fresh database with a single "Food"
 * category and opens a named form through newForm. It then taps a pick or capture button, answers
 * the request the form started, saves, and reads back the one stored pictogram. The tests cover
 * photos, picked GIFs, recorded or picked videos, and local videos with a chosen thumbnail second.
 * They also cover the cases where no media is kept: an empty camera answer, a declined long-video
 * warning and a conversion that fails.
 */
package com.mivilix.pictoboardapp.form

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import com.warkiz.widget.IndicatorSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaFormTest {

    /**
     * The single saved category is what pickCategory selects as the first row of the category
     * dialog.
     */
    @Before
    fun setUp() {
        freshDatabase()
        formPhone()
        saveCategory("Food")
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun photoTakenWithTheCameraIsSaved() {
        // Registers an app for the image capture action so the form's camera request can start;
        // the test then plays that app's answer.
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE)
        val activity = startMain()
        val form = newForm(activity, "cake")

        form.tap(R.id.pictogramPhotoBtn)
        // An 8x8 bitmap is sent back in the "data" extra, where a camera app returns its small
        // picture for this action. The asserts check that the saved file lies under the photos
        // folder and is not empty.
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val request = answerLastRequest(activity, Intent().putExtra("data", photo))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        form.saveAndWait(activity)

        val saved = allPictograms().single().pictogramPhotoPath!!
        assertTrue(saved.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME)))
        assertTrue(File(saved).length() > 0)
    }

    @Test
    fun aCameraAnswerWithoutAPhotoLeavesThePictogramWithoutOne() {
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE)
        val activity = startMain()
        val form = newForm(activity, "cake")

        form.tap(R.id.pictogramPhotoBtn)
        // A camera answer with no intent gives the form no bitmap, so the saved row keeps a null
        // photo path.
        answerLastRequest(activity, null)
        form.saveAndWait(activity)

        assertEquals(null, allPictograms().single().pictogramPhotoPath)
    }

    @Test
    fun animationIsAPickedGif() {
        // The file written from GIF is picked as is; its saved copy in the animations folder must
        // match it byte for byte.
        val gif = externalFile("Pictures/wave.gif", GIF)
        val activity = startMain()
        val form = newForm(activity, "wave")

        form.tap(R.id.pickPictogramAnimationBtn)
        pickFile(activity, gif)
        form.saveAndWait(activity)

        val saved = allPictograms().single().pictogramAnimationPath!!
        assertTrue(saved.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_ANIMATIONS_FOLDER_NAME)))
        assertTrue(File(saved).readBytes().contentEquals(GIF))
    }

    @Test
    fun recordedVideoIsTurnedIntoAGifAnimation() {
        installAppFor(MediaStore.ACTION_VIDEO_CAPTURE)
        // The number is the clip length in seconds, as the thumbnail test shows with a bar maximum
        // of 30 for a 30 second clip.
        val video = videoFile("DCIM/clip.mp4", 5)
        val activity = startMain()
        val form = newForm(activity, "jump")

        form.tap(R.id.pictogramAnimationBtn)
        // The recorder's answer only names the recorded file through this extra; the form must
        // produce the GIF from that file itself.
        val request = answerLastRequest(activity, Intent().putExtra("io.memfis19.annca.camera_video_file_path", video.path))
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.action)
        form.saveAndWait(activity)

        val saved = allPictograms().single().pictogramAnimationPath!!
        assertTrue(saved, saved.endsWith(".gif"))
        // A GIF starts with the six header bytes GIF89a, so matching them shows the saved file was
        // written as a GIF and is not the video under a new name.
        assertTrue(String(File(saved).readBytes().copyOf(6)) == "GIF89a")
    }

    @Test
    fun aPickedVideoLongerThanElevenSecondsIsConvertedOnlyAfterTheWarning() {
        // 20 seconds is over the eleven seconds in the test's name, so picking this clip brings up
        // the "Long video" warning.
        val video = videoFile("Movies/long.mp4", 20)
        val activity = startMain()
        val form = newForm(activity, "run")

        form.tap(R.id.pickPictogramAnimationBtn)
        pickFile(activity, video)
        // Declining the warning drops the video: the pictogram is still saved, with a null
        // animation path.
        dialogShowing("Long video")!!.press(WhichButton.NEGATIVE)
        form.saveAndWait(activity)
        assertEquals(null, allPictograms().single().pictogramAnimationPath)

        // A second form for the same clip; this time the warning is accepted, and settle gives the
        // conversion time to finish before saving.
        val again = tapAdd(activity)!!
        again.type(R.id.pictogramNameTxt, "run fast")
        pickCategory(again)
        again.tap(R.id.pickPictogramAnimationBtn)
        pickFile(activity, video)
        dialogShowing("Long video")!!.press(WhichButton.POSITIVE)
        settle(300)
        again.saveAndWait(activity)
        // Two pictograms now exist, so the row is found by name instead of with single().
        val saved = allPictograms().first { it.name == "run fast" }.pictogramAnimationPath!!
        assertTrue(saved, saved.endsWith(".gif"))
    }

    @Test
    fun aVideoThatFailsToConvertIsNotSavedAsTheAnimation() {
        val video = videoFile("Movies/long.mp4", 20)
        val activity = startMain()
        val form = newForm(activity, "run")

        form.tap(R.id.pickPictogramAnimationBtn)
        pickFile(activity, video)
        // Deleting the clip after it was picked but before the warning is accepted makes the
        // conversion fail; the save must still go through, with no animation.
        video.delete()
        dialogShowing("Long video")!!.press(WhichButton.POSITIVE)
        form.saveAndWait(activity)

        assertEquals(null, allPictograms().single().pictogramAnimationPath)
    }

    @Test
    fun localVideoIsSavedWithItsThumbnailSecond() {
        val video = videoFile("Movies/trip.mp4", 30)
        val activity = startMain()
        val form = newForm(activity, "trip")
        // Type index 4 is the one that shows the local video section, as asserted on the next
        // line.
        form.choose(R.id.pictogramTypeSpr, 4)
        assertTrue(form.shown(R.id.localVideoSectionLlt))

        form.tap(R.id.pickPictogramOfflineVideoBtn)
        pickFile(activity, video)
        form.tap(R.id.setupThumbnailBtn)
        val thumbnailDialog = latestDialog()
        val bar = thumbnailDialog.view<IndicatorSeekBar>(R.id.thumbnailSbr)
        // The thumbnail bar spans the clip's 30 seconds.
        assertEquals(30f, bar.max, 0f)
        // Second 12 is chosen; it must be stored as localVideoThumbnailValue, with a thumbnail
        // file written for it.
        bar.setProgress(12f)
        thumbnailDialog.tap(R.id.saveBtn)
        settle(500)
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        assertTrue(saved.pictogramLocalVideoPath!!.startsWith(storageFolder(activity, AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME)))
        assertEquals(12f, saved.localVideoThumbnailValue, 0f)
        assertNotNull(saved.localVideoThumbnailPath)
        assertTrue(File(saved.localVideoThumbnailPath!!).exists())
    }

    /**
     * Opens the form with the add button, names the pictogram and assigns Food, leaving the form
     * on screen for the media steps.
     */
    private fun newForm(activity: MainActivity, name: String): PictogramFormFragment {
        val form = tapAdd(activity)!!
        form.type(R.id.pictogramNameTxt, name)
        pickCategory(form)
        return form
    }

    private fun pickCategory(form: PictogramFormFragment) {
        form.tap(R.id.addNewCategoryBtn)
        // Row 0 is Food, the only category setUp saved; settle lets the choice reach the form.
        latestDialog().view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        settle(100)
    }
}
