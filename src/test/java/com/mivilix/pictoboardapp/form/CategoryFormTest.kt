/*
 * Drives the pictogram form's category picker through its own UI: listing and choosing categories
 * as chips, adding a category with a name, an order and an icon, and editing one in place. Each
 * test starts from an empty database and a phone prepared by formPhone. It seeds categories
 * through the room controllers and opens the form from the toolbar. It then checks both the screen
 * and what the controllers read back afterwards.
 */
package com.mivilix.pictoboardapp.form

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.maltaisn.icondialog.IconDialog
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CategoryFormTest {

    @Before
    fun setUp() {
        freshDatabase()
        formPhone()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun theSelectDialogListsTheCategoriesAndPickingOneAddsARemovableChip() {
        saveCategory("Food", 2.0)
        saveCategory("Toys", 1.0)
        val activity = startMain()
        val form = tapAdd(activity)!!
        form.type(R.id.pictogramNameTxt, "ball")

        form.tap(R.id.addNewCategoryBtn)
        // Food, saved with order 2.0, is expected above Toys, saved with 1.0.
        assertEquals(listOf("Food", "Toys"), rowNames(latestDialog()))
        row(latestDialog(), "Toys").performClick()
        settle(100)
        // Moves the looper clock a full second so the form does not drop the second tap on the
        // same button.
        pass(1000)
        form.tap(R.id.addNewCategoryBtn)
        row(latestDialog(), "Food").performClick()
        settle(100)
        // Chips keep the order in which they were picked, not the order of the dialog's list.
        assertEquals(listOf("Toys", "Food"), form.chips(R.id.categoriesContainerFbl))
        form.removeChip(R.id.categoriesContainerFbl, "Toys")
        assertEquals(listOf("Food"), form.chips(R.id.categoriesContainerFbl))
        form.saveAndWait(activity)

        assertEquals(listOf("Food"), categoriesOf(allPictograms().single()))
    }

    @Test
    fun aNewCategoryWithNameOrderAndIconIsInsertedAndListed() {
        saveCategory("Food")
        val activity = startMain()
        val form = tapAdd(activity)!!
        form.tap(R.id.addNewCategoryBtn)
        val dialog = latestDialog()

        // The dialog's own add button brings up the category fields inside the same dialog. Their
        // ids are looked up through the dialog's views, not the form's.
        dialog.tap(R.id.addNewCategoryBtn)
        dialog.view<EditText>(R.id.categoryNameTxt).setText("Animals")
        dialog.view<EditText>(R.id.orderPriorityTxt).setText("5")
        dialog.tap(R.id.categoryImg)
        pickIcon(activity)
        dialog.tap(R.id.saveBtn)
        settle(500)

        val animals = allCategories().first { it.name == "Animals" }
        // The text "5" is stored as the Double 5.0.
        assertEquals(5.0, animals.orderPriority, 0.0)
        // The chosen icon is written as a non-empty file under the categories photos folder.
        assertTrue(animals.imagePath!!.startsWith(storageFolder(activity, AppConstants.Storage.CATEGORIES_PHOTOS_FOLDER_NAME)))
        assertTrue(File(animals.imagePath!!).length() > 0)
        assertEquals(listOf("Animals", "Food"), rowNames(dialog))
        // After saving, the list shows the new row and the name field is empty again.
        assertEquals("", dialog.view<EditText>(R.id.categoryNameTxt).text.toString())
    }

    @Test
    fun theEditButtonOpensTheCategoryFormAndSavingUpdatesIt() {
        val food = saveCategory("Food", 3.0)
        val activity = startMain()
        val form = tapAdd(activity)!!
        form.tap(R.id.addNewCategoryBtn)
        val dialog = latestDialog()

        row(dialog, "Food").findViewById<View>(R.id.editCategoryBtn).performClick()
        settle(100)
        assertEquals("Food", dialog.view<EditText>(R.id.categoryNameTxt).text.toString())
        // The order field shows the Double as toString writes it, so "3.0" and not "3".
        assertEquals("3.0", dialog.view<EditText>(R.id.orderPriorityTxt).text.toString())
        dialog.view<EditText>(R.id.categoryNameTxt).setText("Meals")
        dialog.tap(R.id.saveBtn)
        settle(500)

        val saved = allCategories().single()
        // The same categoryUId and a single row show that saving from the edit button updates the
        // category rather than inserting a new one.
        assertEquals(food.categoryUId, saved.categoryUId)
        assertEquals("Meals", saved.name)
        assertEquals(listOf("Meals"), rowNames(dialog))
    }

    private fun rows(dialog: Dialog): List<View> {
        // Waits for the adapter change to be laid out. childCount counts only laid-out children,
        // so rows scrolled off screen are not returned.
        settle(300)
        val list = dialog.view<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rowNames(dialog: Dialog) = rows(dialog).map { it.findViewById<TextView>(R.id.categoryNameLbl).text.toString() }

    private fun row(dialog: Dialog, name: String) = rows(dialog).first { it.findViewById<TextView>(R.id.categoryNameLbl).text.toString() == name }

    /** In the icon dialog the category form opened, taps the first icon and Select. */
    private fun pickIcon(activity: MainActivity) {
        settle(300)
        // The category form shows the library's IconDialog under this tag. The cast throws when
        // that dialog is not open.
        val icons = activity.supportFragmentManager.findFragmentByTag("icon-dialog") as IconDialog
        val root = icons.dialog!!.window!!.decorView
        // The search starts from the icon dialog window's decor view, because the icon list lives
        // in that dialog and not in the activity.
        val list = findAll(root, RecyclerView::class.java).first { it.id == com.maltaisn.icondialog.R.id.icd_rcv_icon_list }
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(com.maltaisn.icondialog.R.id.icd_icon_foreground) }
            .first().performClick()
        settle(100)
        // Select hands the highlighted icon back to the category form. The settle after it gives
        // the form time to take it in.
        root.findViewById<View>(com.maltaisn.icondialog.R.id.icd_btn_select).performClick()
        settle(300)
    }
}
