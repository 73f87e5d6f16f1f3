/*
 * Checks the two ways the pictogram detail opens the form with an existing pictogram. Edit fills
 * every field and saves back to the same row. Copy fills the form but saves a new row.
 * openFromDetail reaches the detail from the home grid's visible page and returns the form; the
 * tests then read the result through PictogramRoomController.
 */
package com.mivilix.pictoboardapp.form

import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.pictogram_detail.PictogramDetailFragment
import com.paging.gridview.PagingGridView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditCopyFormTest {

    @Before
    fun setUp() {
        freshDatabase()
        formPhone()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun editFromTheDetailFillsTheFormAndSavingUpdatesTheRow() {
        // A file that exists, so the stored photo path points at real content when the form opens.
        val photo = externalFile("Pictures/apple.png")
        val food = saveCategory("Food")
        val apple = savePictogram("apple", food) {
            textToSpeech = "I want an apple"; orderPriority = 2.0; pictogramType = Pictogram.PictogramType.ListenAndRepeat
            matchWords = arrayListOf("apple"); pictogramPhotoPath = photo.path; audioRepeatTimes = 3
        }
        val activity = startMain()

        val form = openFromDetail(activity, "apple", R.id.editBtn)
        assertEquals("apple", form.text(R.id.pictogramNameTxt))
        assertEquals("2.0", form.text(R.id.orderPriorityTxt))
        assertEquals("3", form.text(R.id.audioRepeatTimesTxt))
        // ListenAndRepeat is expected at position 2 of the type spinner.
        assertEquals(2, form.view<Spinner>(R.id.pictogramTypeSpr).selectedItemPosition)
        // The audio label is expected to show the pictogram's textToSpeech value.
        assertEquals("I want an apple", form.text(R.id.pictogramAudioLbl))
        assertEquals(listOf("Food"), form.chips(R.id.categoriesContainerFbl))
        assertEquals(listOf("apple"), form.chips(R.id.matchWordsContainerFbl))

        form.type(R.id.pictogramNameTxt, "red apple")
        // Removing the photo must save a null path, which is checked below.
        form.tap(R.id.deletePictogramPhotoBtn)
        form.saveAndWait(activity)

        val saved = allPictograms().single()
        // The same pictogramUId and a single row show that the edit updated the pictogram instead
        // of adding one.
        assertEquals(apple.pictogramUId, saved.pictogramUId)
        assertEquals("red apple", saved.name)
        assertEquals("I want an apple", saved.textToSpeech)
        assertEquals(3, saved.audioRepeatTimes)
        assertEquals(listOf("Food"), categoriesOf(saved))
        assertNull(saved.pictogramPhotoPath)
    }

    @Test
    fun copyFromTheDetailSavesANewPictogram() {
        val food = saveCategory("Food")
        val apple = savePictogram("apple", food) { textToSpeech = "I want an apple" }
        val activity = startMain()

        val form = openFromDetail(activity, "apple", R.id.copyBtn)
        // Copy shows this toast when it opens the form.
        assertEquals("Pictogram copied", ShadowToast.getTextOfLatestToast())
        assertEquals("apple", form.text(R.id.pictogramNameTxt))
        form.type(R.id.pictogramNameTxt, "green apple")
        form.saveAndWait(activity)

        val all = allPictograms()
        assertEquals(setOf("apple", "green apple"), all.map { it.name }.toSet())
        val copy = all.first { it.name == "green apple" }
        // The copy gets a new pictogramUId, while its text-to-speech and categories carry over
        // from the copied pictogram.
        assertNotEquals(apple.pictogramUId, copy.pictogramUId)
        assertEquals("I want an apple", copy.textToSpeech)
        assertEquals(listOf("Food"), categoriesOf(copy))
    }
}

/** Taps the named pictogram on the home grid, then the detail's [buttonId]; returns the form it opens. */
fun openFromDetail(activity: MainActivity, name: String, buttonId: Int) =
    run {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val grid: GridView = findAll(pager, PagingGridView::class.java)
            .first { g -> g.isShown && g.adapter != null && g.adapter.count > 0 && g.left == pager.scrollX }
        // Builds each cell from the adapter instead of reading laid-out children, so items outside
        // the visible area are found too. performClick then reaches only listeners set on the cell
        // view itself.
        val cell = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
            .first { it.findViewById<TextView>(R.id.pictogramNameLbl).text.toString() == name }
        cell.performClick()
        // Advances the looper clock 600 ms so the detail fragment is shown before its button is
        // looked up.
        pass(600)
        val detail = activity.supportFragmentManager.findFragmentById(R.id.pictogramDetailFragment) as PictogramDetailFragment
        detail.requireView().findViewById<android.view.View>(buttonId).performClick()
        pass(300)
        // Throws a NullPointerException when the button opened no form.
        formOf(activity)!!
    }
