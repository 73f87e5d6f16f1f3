/*
 * Covers the welcome dialog, the download packs list and the import of a chosen pack into the home
 * screen. Each test gets a fresh database and points the system property pictoboard.storage.dir at
 * a temporary folder. pack writes .picboard zip archives, and some tests add .properties files,
 * under that folder's initial_resources directory, where the list opened by openPacks finds them.
 * Tests click a row's download button, then use idleUntil to wait until the dialog closes and the
 * tabs, grid names, copied files or database rows match. Other helpers read visible texts,
 * recycler rows, tab titles and grid item names from the view tree.
 */
package com.mivilix.pictoboardapp.packs

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.karumi.dexter.DexterActivity
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.awayFromApp
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.idleUntil
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.paging.gridview.PagingGridView
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PacksTest {

    @get:Rule
    val server = TemporaryFolder()

    @Before
    fun setUp() {
        freshDatabase()
        // The property is set before any activity starts, so every pack lookup in the test sees
        // this test's folder.
        System.setProperty("pictoboard.storage.dir", server.root.absolutePath)
    }

    @After
    fun tearDown() {
        closeActivities()
        // Clearing the property keeps the folder path from leaking into later tests, since system
        // properties are process-wide.
        System.clearProperty("pictoboard.storage.dir")
    }

    @Test
    fun firstStartShowsWelcomeAndLaterClosesItForGood() {
        // Unlike most tests here, this one leaves the welcome flag alone, and it expects the
        // welcome dialog to be showing right after start.
        val activity = startMain()
        val welcome = ShadowDialog.getLatestDialog()
        assertTrue(welcome.isShowing)
        assertTrue(welcome.findViewById<View>(R.id.downloadPictogramsContainerClt).isShown)

        // The action buttons inside the welcome fragment choose not to download now.
        welcome.findViewById<View>(R.id.welcomeFragment).findViewById<View>(R.id.actionButtonsLlt).performClick()
        settle(100)

        assertFalse(welcome.isShowing)
        // After the welcome closes, the latest dialog is the download-later hint.
        val hint = ShadowDialog.getLatestDialog()
        assertTrue(hint.isShowing)
        assertTrue(texts(hint.window!!.decorView).contains(activity.getString(R.string.download_later)))
        // The flag is already false once the hint shows, so the welcome will not come back.
        assertFalse(SharedPrefsUtil.Others.getShouldShowWelcomeDialog(activity))

        hint.dismiss()
        closeActivities()
        // reset clears the latest dialog record. A null after the restart therefore proves that
        // the restart opened no dialog at all.
        ShadowDialog.reset()
        startMain()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun downloadingAPackFromTheMenuImportsItAndShowsItOnHome() {
        pack("animals.picboard", "Farm animals", "cow", "pig")
        // The properties file holds key=value lines. Its description and sourceFrom values appear
        // in the row text below.
        File(server.root, "initial_resources/animals.picboard.properties")
            .writeText("description=Animals of the farm\nsourceFrom=ARASAAC\n")
        val activity = startWithoutWelcome()

        val dialog = openPacks(activity)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.isShown)
        // The row can appear before its description is filled in, so the test waits until the
        // single row has a non-empty description.
        idleUntil { rows(list, R.id.descriptionTv).singleOrNull()?.isNotEmpty() == true }
        assertEquals(listOf("animals.picboard"), rows(list, R.id.nameTv))
        val size = File(server.root, "initial_resources/animals.picboard").length()
        // Worked example: a 1234-byte archive gives "1.23 KB  Animals of the farm\nARASAAC", with
        // two spaces after the size. Both sides format with the default locale, so the decimal
        // separator matches.
        assertEquals(listOf("${"%.2f".format(size / 1000.0)} KB  Animals of the farm\nARASAAC"), rows(list, R.id.descriptionTv))

        list.getChildAt(0).findViewById<View>(R.id.downloadActionBtn).performClick()
        idleUntil { !dialog.isShowing }

        // Both waits are needed, since the tab title and the grid contents are checked separately.
        idleUntil { tabTitles(activity) == listOf("Farm animals") }
        idleUntil { gridNames(activity) == setOf("cow", "pig") }
        // The pack's photo ends up under the storage root in the app folder, with the exact bytes
        // pack wrote.
        val photo = File(StorageUtil.getRootStoragePath(activity), "PictoBoard App (CH)/Pictograms photos/cow.png")
        assertEquals("photo", photo.readText())
        // The category id uses pack's "c-" prefix, and the query asks for up to 10 pictograms
        // starting at 0.
        val cow = await<List<Pictogram>?> { cb ->
            PictogramRoomController.getAllPictograms("c-Farm animals", 0, 10, object : PictogramRoomController.GetPictogramsCallback {
                override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms)
            })
        }!!.first { it.name == "cow" }
        // The stored path is the copied local file, not the /sdcard path written in data.json.
        assertEquals(photo.path, cow.pictogramPhotoPath)
    }

    @Test
    fun downloadingAPackFromTheWelcomeDialogAlsoClearsIt() {
        pack("animals.picboard", "Farm animals", "cow")
        // Storage is granted before start, so the download needs no permission prompt.
        grantStorage()
        val activity = startMain()
        val welcome = ShadowDialog.getLatestDialog()

        // Tapping the download container opens the pack list inside the welcome dialog itself.
        welcome.findViewById<View>(R.id.downloadPictogramsContainerClt).performClick()
        val list = welcome.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.isShown)
        idleUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.downloadActionBtn).performClick()
        idleUntil { !welcome.isShowing }

        // Downloading from the welcome also clears the welcome flag, the same as choosing to
        // download later.
        assertFalse(SharedPrefsUtil.Others.getShouldShowWelcomeDialog(activity))
        idleUntil { tabTitles(activity) == listOf("Farm animals") }
    }

    @Test
    fun theListShowsOnlyPacksWithDecimalSizesAndADescriptionOnlyWhenGiven() {
        val activity = startWithoutWelcome()
        // No pack folder on the server: the list is empty and the spinner stops.
        var dialog = openPacks(activity)
        idleUntil { !dialog.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing }
        assertEquals(0, dialog.findViewById<RecyclerView>(R.id.recycler_view).childCount)
        dialog.findViewById<View>(R.id.downloadPicsFragment).findViewById<View>(R.id.actionButtonsLlt).performClick()
        settle(100)
        assertFalse(dialog.isShowing)
        // The identity check shows that closing the list opened no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialog) // no download-later hint outside the welcome

        // Worked sizes: 2,500,000 bytes shows as "2.50 MB", 1500 as "1.50 KB" and 500 as "500
        // Bytes". An empty description adds no text after the size, and tiny has no properties
        // file at all.
        val folder = File(server.root, "initial_resources").also { it.mkdirs() }
        File(folder, "big.picboard").writeBytes(ByteArray(2_500_000))
        File(folder, "mid.picboard").writeBytes(ByteArray(1500))
        File(folder, "mid.picboard.properties").writeText("description=\n")
        File(folder, "tiny.picboard").writeBytes(ByteArray(500))
        dialog = openPacks(activity)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait ends only when all three rows exist and each has its size text.
        idleUntil { rows(list, R.id.descriptionTv).size == 3 && rows(list, R.id.descriptionTv).all { it.isNotEmpty() } }

        // The rows are expected in exactly this order.
        assertEquals(listOf("big.picboard", "mid.picboard", "tiny.picboard"), rows(list, R.id.nameTv))
        assertEquals(listOf("2.50 MB", "1.50 KB", "500 Bytes"), rows(list, R.id.descriptionTv))
        assertFalse(dialog.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun aRowRecycledForAnotherPackDropsThePreviousDescription() {
        pack("animals.picboard", "Farm animals", "cow")
        File(server.root, "initial_resources/animals.picboard.properties").writeText("description=Animals of the farm\n")
        pack("toys.picboard", "Toys", "ball")
        val list = openPacks(startWithoutWelcome()).findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list, R.id.descriptionTv).size == 2 && rows(list, R.id.descriptionTv).all { it.isNotEmpty() } }

        // The first row's holder is rebound to position 1, the toys pack, as a RecyclerView would
        // do when it reuses a row.
        val holder = list.getChildViewHolder(list.getChildAt(0))
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 1)
        val description = holder.itemView.findViewById<TextView>(R.id.descriptionTv)
        // Binding clears the description at once, so the cow pack's text does not stay on the row.
        assertEquals("", description.text.toString())
        settle(100)
        // Later the row fills with the toys pack's own text, which must not contain the first
        // pack's description.
        assertTrue(description.text.isNotEmpty() && !description.text.contains("Animals"))
    }

    @Test
    fun aBrokenOrVanishedPackShowsTheImportErrorThenClosesTheList() {
        val folder = File(server.root, "initial_resources").also { it.mkdirs() }
        // This archive is plain text, not a zip. The other pack is deleted after the list shows it
        // but before its download is clicked.
        File(folder, "broken.picboard").writeText("not a zip")
        pack("gone.picboard", "Gone", "ghost")
        val activity = startWithoutWelcome()

        for (name in listOf("broken.picboard", "gone.picboard")) {
            val dialog = openPacks(activity)
            val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
            idleUntil { list.childCount == 2 }
            if (name == "gone.picboard") File(folder, name).delete()
            // The row is picked by its name, so the test does not depend on row order.
            val row = (0 until 2).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.nameTv).text == name }
            row.findViewById<View>(R.id.downloadActionBtn).performClick()

            // The as? cast yields null while the latest dialog is some other kind, so the wait
            // keeps polling until the error dialog shows.
            idleUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { texts(it.window!!.decorView) }
                ?.contains(activity.getString(R.string.import_error_lbl)) == true }
            // The pack list stays open under the error until the error is acknowledged.
            assertTrue(dialog.isShowing)
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
            settle(100)
            assertFalse(dialog.isShowing)
        }
        // Neither failure imports anything: there are no tabs and no category rows.
        assertEquals(emptyList<String>(), tabTitles(activity))
        assertEquals(0, await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }!!.size)
    }

    @Test
    fun aPackImportedWhileTheAppIsAwayIsSavedAndClosesTheList() {
        pack("animals.picboard", "Farm animals", "cow")
        val activity = startWithoutWelcome()
        val dialog = openPacks(activity)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.downloadActionBtn).performClick()
        // The wait runs inside awayFromApp. The pack must still be saved and the list closed.
        awayFromApp { idleUntil { !dialog.isShowing } }

        assertEquals(listOf("Farm animals"), await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }!!.map { it.name })
    }

    @Test
    fun withoutStoragePermissionTheDownloadAsksForItFirst() {
        pack("animals.picboard", "Farm animals", "cow")
        // Unlike startWithoutWelcome, this test grants no storage permission.
        SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(RuntimeEnvironment.getApplication(), false)
        val activity = startMain()
        val dialog = openPacks(activity)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.downloadActionBtn).performClick()

        // Before the system prompt, the app shows its own dialog with the media_permissions text.
        val ask = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(texts(ask.window!!.decorView).contains(activity.getString(R.string.media_permissions)))
        ask.getActionButton(WhichButton.POSITIVE).performClick()
        // The system prompt (Dexter's activity) opens and the user allows storage.
        val prompt = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The permission is granted on the shadow application before the result is delivered, so
        // later permission checks pass.
        grantStorage()
        prompt.onRequestPermissionsResult(42, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The granted result alone lets the download go on, with no further clicks.
        idleUntil { !dialog.isShowing }
        idleUntil { tabTitles(activity) == listOf("Farm animals") }
    }

    @Test
    fun withAPasswordSetTheListOpensOnlyForTheRightOne() {
        // usePasswordToAddOrEditPics makes the download packs entry ask for the password first.
        SharedPrefsUtil.Settings.setSettings(RuntimeEnvironment.getApplication(),
            Setting().also { it.usePasswordToAddOrEditPics = true; it.password = "1234" })
        val activity = startWithoutWelcome()

        shadowOf(activity).clickMenuItem(R.id.action_download_packs)
        var prompt = ShadowDialog.getLatestDialog() as MaterialDialog
        prompt.getInputField().setText("1111")
        prompt.getActionButton(WhichButton.POSITIVE).performClick()
        settle(100)
        // A wrong password gives a toast, and the latest dialog holds no pack list.
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById<View>(R.id.recycler_view))

        shadowOf(activity).clickMenuItem(R.id.action_download_packs)
        prompt = ShadowDialog.getLatestDialog() as MaterialDialog
        prompt.getInputField().setText("1234")
        // Typing the right password is enough: the prompt closes without the positive button being
        // clicked.
        settle(100)
        assertFalse(prompt.isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.recycler_view).isShown)
    }

    private fun grantStorage() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The user already answered the welcome dialog on an earlier start, and allows storage. */
    private fun startWithoutWelcome(): MainActivity {
        grantStorage()
        SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(RuntimeEnvironment.getApplication(), false)
        return startMain()
    }

    /**
     * Returns whatever dialog is latest after the click. With a password set, that would be the
     * prompt rather than the list.
     */
    private fun openPacks(activity: MainActivity): Dialog {
        shadowOf(activity).clickMenuItem(R.id.action_download_packs)
        settle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Reads only rows currently attached to the RecyclerView, in child order, not every adapter
     * item.
     */
    private fun rows(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Collects grids under viewPager that are shown and have an adapter. It builds each item's
     * view via getView with no convertView and reads its name label. The Set merges names shown in
     * more than one grid.
     */
    private fun gridNames(activity: MainActivity): Set<String> {
        val grids = ArrayList<PagingGridView>()
        fun collect(v: View) {
            if (v is PagingGridView && v.isShown && v.adapter != null) grids.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(activity.findViewById(R.id.viewPager))
        return grids.flatMap { g ->
            (0 until g.adapter.count).map { g.adapter.getView(it, null, g).findViewById<TextView>(R.id.pictogramNameLbl).text.toString() }
        }.toSet()
    }

    /**
     * View.isShown also checks every ancestor's visibility, so text inside a hidden container is
     * left out.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView && v.isShown) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /**
     * Titles are read in tab order. getTabAt is non-null for every index below tabCount.
     */
    private fun tabTitles(activity: MainActivity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** A .picboard as ExportImportManager.export writes it: data.json (Gson of Export) and the media folders. */
    private fun pack(fileName: String, category: String, vararg pictograms: String): File {
        val export = Export()
        val cat = Category().also { it.categoryUId = "c-$category"; it.name = category }
        export.categories.add(cat)
        pictograms.forEach { name ->
            export.pictograms.add(Pictogram().also {
                it.pictogramUId = "p-$name"; it.name = name
                it.pictogramPhotoPath = "/sdcard/PictoBoard App (CH)/Pictograms photos/$name.png"
            })
            export.pictogramCategoryCrossRef.add(PictogramCategoryCrossRef("p-$name", cat.categoryUId!!))
        }
        val file = File(server.root, "initial_resources/$fileName")
        // This creates initial_resources on the first pack.
        file.parentFile.mkdirs()
        // use closes the zip stream, which writes the archive's trailing directory. Without that
        // the file would not read back as a zip.
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("data.json"))
            zip.write(Gson().toJson(export).toByteArray())
            zip.closeEntry()
            pictograms.forEach { name ->
                zip.putNextEntry(ZipEntry("Pictograms photos/$name.png"))
                zip.write("photo".toByteArray())
                zip.closeEntry()
            }
        }
        return file
    }
}
