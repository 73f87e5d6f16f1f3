/*
 * Tests select mode on the home grid and the export of selected pictograms into a .picboard zip
 * archive. Tests enter and leave select mode through the toolbar menu and mark cells by clicking
 * them. They then run export, choose a folder in the file picker and wait for a toast. Export
 * needs the full version, which tests grant with fullVersionByAd; without it an upgrade dialog
 * appears and no picker opens.
 */
package com.mivilix.pictoboardapp.home

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.github.angads25.filepicker.view.FilePickerDialog
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.fullVersionByAd
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.managers.SinglentonVariablesManager
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settings.pickInFilePicker
import com.mivilix.pictoboardapp.startMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class SelectAndExportTest {

    @Before
    fun setUp() {
        freshDatabase()
        homePhone()
    }

    @After
    fun tearDown() {
        closeActivities()
        // selectMode is held on SinglentonVariablesManager rather than on the activity, so closing
        // activities leaves it set. Without this reset a later test could start in select mode.
        SinglentonVariablesManager.selectMode = false
    }

    /**
     * The photo file holds three bytes, so the archive has a real file to copy. Entering select
     * mode must show the export item and each cell's checkbox; only apple is then marked.
     */
    @Test
    fun selectedPictogramsAreExportedToTheChosenFolderWithTheFullVersion() {
        val photo = File(app.filesDir, "apple.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val food = saveCategory("Food")
        savePictogram("apple", food) { pictogramPhotoPath = photo.path }
        savePictogram("bread", food)
        val activity = startMain()
        fullVersionByAd()

        menu(activity, R.id.selectMode)
        assertTrue(toolbarItem(activity, R.id.exportSelected).isVisible)
        val grid = visibleGrid(activity)
        assertEquals(View.VISIBLE, cellAt(grid, 0).findViewById<View>(R.id.selectedChx).visibility)
        // The cell is found by name because neither pictogram sets a priority, so the test does
        // not depend on their order.
        cellAt(grid, namesIn(grid).indexOf("apple")).performClick()
        pass(300)
        assertEquals(listOf("apple"), selectedPictograms())

        val folder = File(app.filesDir, "backups").apply { mkdirs() }
        exportTo(activity, folder)
        // Exporting twice into the same folder must not overwrite: the second archive gets the (1)
        // suffix, leaving export.picboard and export(1).picboard.
        exportTo(activity, folder)

        assertEquals(setOf("export.picboard", "export(1).picboard"), folder.list()!!.toSet())
        ZipFile(File(folder, "export.picboard")).use { zip ->
            val names = zip.entries().toList().map { it.name }
            // The archive must hold data.json and the photo under Pictograms photos/. The entry
            // list is passed as the failure message so a miss shows what was written.
            assertTrue(names.toString(), "data.json" in names && "Pictograms photos/apple.png" in names)
            val json = zip.getInputStream(zip.getEntry("data.json")).reader().readText()
            // The JSON must name apple and not bread, which was never marked.
            assertTrue(json.contains("\"apple\"") && !json.contains("\"bread\""))
        }
    }

    /**
     * No fullVersionByAd call is made here, so export must show the upgrade dialog and no
     * FilePickerDialog may open.
     */
    @Test
    fun exportSelectedWithoutTheFullVersionShowsTheUpgradeDialogAndWritesNothing() {
        savePictogram("apple", saveCategory("Food"))
        val activity = startMain()
        menu(activity, R.id.selectMode)
        cellAt(visibleGrid(activity), 0).performClick()
        pass(300)

        menu(activity, R.id.exportSelected)

        assertNotNull(dialogShowing(activity.getString(R.string.export_full_version_msg)))
        assertTrue(ShadowDialog.getShownDialogs().none { it is FilePickerDialog })
    }

    /**
     * Select mode is entered, apple is marked, and select mode is left and entered again; the
     * second entry must start with nothing marked. Leaving once more hides the export item and the
     * checkbox, and a tap then opens the detail instead of marking the cell.
     */
    @Test
    fun selectModeStartsWithNothingMarkedAndCancellingItMakesTapsOpenAgain() {
        val food = saveCategory("Food")
        savePictogram("apple", food) { textToSpeech = "apple" }
        val activity = startMain()
        menu(activity, R.id.selectMode)
        cellAt(visibleGrid(activity), 0).performClick()
        pass(300)
        menu(activity, R.id.selectMode)

        menu(activity, R.id.selectMode)
        assertEquals(emptyList<String>(), selectedPictograms())

        menu(activity, R.id.selectMode)
        assertFalse(toolbarItem(activity, R.id.exportSelected).isVisible)
        assertEquals(View.GONE, cellAt(visibleGrid(activity), 0).findViewById<View>(R.id.selectedChx).visibility)
        tapPictogram(activity, "apple")
        assertEquals("apple", detailOf(activity)!!.shownText())
        assertEquals(emptyList<String>(), selectedPictograms())
    }

    /**
     * Both failures must end in the export-error toast instead of the folder path. apple stays
     * marked when pear is added, so the second export covers both pictograms.
     */
    @Test
    fun exportSelectedThatCannotZipOrCopyReportsTheError() {
        val food = saveCategory("Food")
        savePictogram("apple", food)
        savePictogram("pear", food) { pictogramPhotoPath = app.filesDir.path }
        val activity = startMain()
        fullVersionByAd()
        menu(activity, R.id.selectMode)
        cellAt(visibleGrid(activity), namesIn(visibleGrid(activity)).indexOf("apple")).performClick()
        pass(300)
        val error = activity.getString(R.string.export_error_lbl)

        // the chosen folder is removed before the archive is written
        val gone = File(app.filesDir, "gone").apply { mkdirs() }
        exportTo(activity, gone, error) { gone.delete() }
        // pear's photo path names a folder, which cannot be copied as a file
        cellAt(visibleGrid(activity), namesIn(visibleGrid(activity)).indexOf("pear")).performClick()
        pass(300)
        exportTo(activity, File(app.filesDir, "backups").apply { mkdirs() }, error)
    }

    /**
     * Finds a toolbar menu item by id so its visibility can be checked.
     */
    private fun toolbarItem(activity: MainActivity, id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    /**
     * Runs a toolbar menu action as if the user chose it, then passes 500 so the resulting screen
     * changes and dialogs are in place before the next step.
     */
    private fun menu(activity: MainActivity, id: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        pass(500)
    }

    /** Export selected, pick [folder] in the folder picker, and wait for the toast that [shows]. */
    private fun exportTo(activity: MainActivity, folder: File, shows: String = folder.path, beforeSelect: () -> Unit = {}) {
        // Clearing earlier toasts stops a toast from a previous export from ending the wait below.
        ShadowToast.reset()
        menu(activity, R.id.exportSelected)
        // beforeSelect is handed to the picker helper; the error test uses it to delete the folder
        // before that folder is chosen.
        pickInFilePicker(folder, beforeSelect)
        // By default, success is recognised by a toast containing the folder path; the wait is
        // capped at 20000.
        idleUntil(20000) { ShadowToast.getTextOfLatestToast()?.contains(shows) == true }
    }
}
