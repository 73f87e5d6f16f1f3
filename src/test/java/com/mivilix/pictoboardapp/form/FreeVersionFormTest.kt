/*
 * Checks how the free version gates the pictogram form's save. Creating past the stored
 * free-version setup opens the upgrade dialog; saving a pictogram marked free opens a confirm
 * dialog. Both tests show that refusing leaves the database as it was. Once the full version is
 * granted or confirmed, the same open form saves.
 */
package com.mivilix.pictoboardapp.form

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.fullVersionByAd
import com.mivilix.pictoboardapp.models.FreeVersion
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreeVersionFormTest {

    @Before
    fun setUp() {
        freshDatabase()
        formPhone()
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun beyondTheFreeCountSavingOpensTheUpgradeDialogAndSavesNothing() {
        saveCategory("Food")
        // Stored before startMain, so the app starts with this free-version setup.
        SharedPrefsUtil.FreeVersion.setFreeVersion(app, FreeVersion().apply { maxFullVersionPictogramsCreation = 11 })
        val activity = startMain()
        val form = tapAdd(activity)!!
        form.type(R.id.pictogramNameTxt, "kite")
        form.tap(R.id.addNewCategoryBtn)
        // Picks Food, the only category, so the form has a category when it is saved.
        latestDialog().view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        settle(100)

        form.tap(R.id.saveBtn)
        settle(300)
        val upgrade = dialogShowing("The free version holds a limited number of pictograms. Get the full version to create more.")
        assertNotNull(upgrade)
        assertTrue(allPictograms().isEmpty())
        upgrade!!.dismiss()

        // After the ad reward the upgrade dialog is gone but the form is still open, so saving it
        // again now succeeds.
        fullVersionByAd()
        form.saveAndWait(activity)
        assertEquals(listOf("kite"), allPictograms().map { it.name })
    }

    @Test
    fun savingAFreePictogramWithoutTheFullVersionAsksAndClearsTheFlag() {
        val food = saveCategory("Food")
        savePictogram("sun", food) { isFree = true; textToSpeech = "sun" }
        val activity = startMain()
        val form = openFromDetail(activity, "sun", R.id.editBtn)

        form.tap(R.id.saveBtn)
        dialogShowing("This option is part of the full version. You can try it now, but saving needs the full version.")!!
            .press(WhichButton.NEGATIVE)
        settle(300)
        // Refusing keeps the pictogram free and leaves the form open for a second save.
        assertTrue(allPictograms().single().isFree)

        form.tap(R.id.saveBtn)
        dialogShowing("This option is part of the full version. You can try it now, but saving needs the full version.")!!
            .press(WhichButton.POSITIVE)
        com.mivilix.pictoboardapp.idleUntil { formOf(activity) == null }
        // Confirming saves the pictogram and closes the form, and the saved pictogram is no longer
        // free.
        assertFalse(allPictograms().single().isFree)
    }
}
