/*
 * Robolectric tests for the home screen: category tabs, locking the pager to one section, paging
 * the pictogram grid, and the free-version limit on opening pictograms. Each test starts from a
 * fresh database and homePhone. Settings or free-version state are written to shared preferences
 * before startMain, so the activity reads them at start, and categories and pictograms are saved
 * directly. HomeSupport helpers find the grid of the selected tab, tap cells, read the opened
 * detail and let phone time pass. Tabs and grid cells come in descending order priority, which the
 * expected lists rely on.
 */
package com.mivilix.pictoboardapp.home

import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.navigation.findNavController
import com.afollestad.materialdialogs.WhichButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.fullVersionByAd
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.ui.custom_views.CustomViewPager
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Date
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HomeBrowseTest {

    @Before
    fun setUp() {
        freshDatabase()
        homePhone()
    }

    @After
    fun tearDown() = closeActivities()

    @Test
    fun tabShowsTheCategoryImageWhenTheSettingSaysSo() {
        storeSettings { showCategoryImageInTab = true }
        // await turns the callback save into a blocking call, so Food and its PNG image exist
        // before the activity starts.
        await<Category?> { cb ->
            CategoryRoomController.saveCategory(Category().also { it.name = "Food"; it.orderPriority = 2.0; it.imagePath = png("food.png") }) { cb(it) }
        }
        saveCategory("Toys", 1.0)

        val tabs = startMain().findViewById<TabLayout>(R.id.tab_layout)

        // With an image, the tab text is the Spanned " Food", and one ImageSpan sits on its
        // leading space.
        val food = tabs.getTabAt(0)!!.text as Spanned
        assertEquals(" Food", food.toString())
        assertEquals(1, food.getSpans(0, 1, ImageSpan::class.java).size)
        // Toys has no image, so its tab holds plain text rather than a Spanned.
        assertEquals("Toys", tabs.getTabAt(1)!!.text.toString())
        assertFalse(tabs.getTabAt(1)!!.text is Spanned)
    }

    @Test
    fun reselectingTheTabLocksAndUnlocksPagingWhenLockSectionsIsOn() {
        storeSettings { lockSections = true }
        savePictogram("apple", saveCategory("Food", 2.0))
        savePictogram("ball", saveCategory("Toys", 1.0))
        val activity = startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val pager = activity.findViewById<CustomViewPager>(R.id.viewPager)
        // The TabLayout's first child holds the tab views; index 1 is Toys, because Food, with
        // priority 2.0, comes first.
        val toysTab = (tabs.getChildAt(0) as ViewGroup).getChildAt(1)

        // Food is already selected, so this is a reselect. It turns paging off, disables the other
        // tab and shows the locked toast, and a second reselect undoes all three.
        tabs.getTabAt(0)!!.select()
        assertFalse(pager.isPagingEnabled)
        assertFalse(toysTab.isEnabled)
        assertEquals(activity.getString(R.string.section_locked), ShadowToast.getTextOfLatestToast())

        tabs.getTabAt(0)!!.select()
        assertTrue(pager.isPagingEnabled)
        assertTrue(toysTab.isEnabled)
        assertEquals(activity.getString(R.string.section_unlocked), ShadowToast.getTextOfLatestToast())

        // With the setting off, reselecting does nothing.
        SettingManager.setting.lockSections = false
        ShadowToast.reset()
        tabs.getTabAt(0)!!.select()
        assertTrue(pager.isPagingEnabled)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun gridPagesInFiftiesAsTheUserScrolls() {
        val food = saveCategory("Food")
        savePictograms(food, 120)
        val activity = startMain()
        val grid = visibleGrid(activity)
        // The first page holds 50 rows, p120 down to p71, highest order priority first.
        assertEquals((120 downTo 71).map { "p$it" }, namesIn(grid))

        // Each scroll to the end loads the next page: 50 more to reach 100, then the last 20 to
        // reach 120, and a third scroll adds nothing.
        scrollToEnd(grid)
        assertEquals(100, grid.adapter.count)
        scrollToEnd(grid)
        assertEquals(120, grid.adapter.count)
        scrollToEnd(grid)
        assertEquals((120 downTo 1).map { "p$it" }, namesIn(grid))
    }

    @Test
    fun withoutFullVersionOpeningANonFreePictogramSpendsAChance() {
        val food = saveCategory("Food")
        savePictogram("apple", food) { textToSpeech = "apple" }
        savePictogram("bread", food) { textToSpeech = "bread"; isFree = true }
        val activity = startMain()

        // A double tap opens it once.
        val grid = visibleGrid(activity)
        // Two taps before pass(600) open the detail once and spend a single chance, leaving 9.
        cellAt(grid, namesIn(grid).indexOf("apple")).let { it.performClick(); it.performClick() }
        pass(600)
        assertEquals("apple", detailOf(activity)!!.shownText())
        assertEquals(9, freeChancesLeft())

        // A free pictogram, or any with the full version, opens without spending one.
        closeDetail(activity)
        // Bread is marked isFree, so it opens without spending a chance.
        tapPictogram(activity, "bread")
        assertEquals("bread", detailOf(activity)!!.shownText())
        closeDetail(activity)
        // After fullVersionByAd, apple opens again and the count stays at 9.
        fullVersionByAd()
        tapPictogram(activity, "apple")
        assertEquals("apple", detailOf(activity)!!.shownText())
        assertEquals(9, freeChancesLeft())
    }

    @Test
    fun withNoChancesLeftTheLockedDialogOffersTheFullVersionOrTheDetails() {
        // No chances are left and the first was spent just now, so a day has not passed and
        // non-free pictograms are locked.
        storeFreeVersion { freeOpenPictogramChances = 0; lastTimeFirstNotFreePictogramOpened = Date() }
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple" }
        val activity = startMain()

        tapPictogram(activity, "apple")
        // The tap opens no detail, only the locked dialog, whose positive button must lead to the
        // full version screen.
        assertNull(detailOf(activity))
        dialogShowing(activity.getString(R.string.open_full_version_pictogram_msg))!!.press(WhichButton.POSITIVE)
        assertEquals(R.id.nav_full_version, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)

        // Goes back home through the drawer menu and lets the screen load before tapping again.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_home, 0)
        pass(1000)
        tapPictogram(activity, "apple")
        // The negative button opens PictogramFormFragment, found by its class name tag, and spends
        // nothing, so the count stays at 0.
        dialogShowing(activity.getString(R.string.open_full_version_pictogram_msg))!!.press(WhichButton.NEGATIVE)
        val form = activity.supportFragmentManager.findFragmentByTag(PictogramFormFragment::class.java.simpleName)
        assertNotNull(form)
        assertEquals(0, freeChancesLeft())
    }

    @Test
    fun freeChancesComeBackADayAfterTheFirstOneWasSpent() {
        // The first chance was spent 25 hours ago, more than a day, so tapping apple restores the
        // chances and spends one, leaving 9.
        storeFreeVersion { freeOpenPictogramChances = 0; lastTimeFirstNotFreePictogramOpened = Date(System.currentTimeMillis() - 25 * 3600 * 1000L) }
        savePictogram("apple", saveCategory("Food")) { textToSpeech = "apple" }
        val activity = startMain()

        tapPictogram(activity, "apple")

        assertEquals("apple", detailOf(activity)!!.shownText())
        assertEquals(9, freeChancesLeft())
    }

    /** The user flings the grid to its last row. */
    private fun scrollToEnd(grid: GridView) {
        // Selecting the last item and laying the grid out at 1080x1800 brings its last rows on
        // screen, which the asserts show is when the next page loads; pass(300) lets that load
        // finish.
        grid.setSelection(grid.adapter.count - 1)
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY)
        )
        grid.layout(0, 0, 1080, 1800)
        pass(300)
    }

    /** [count] pictograms p1..p<count> (p<count> first), stored at once as a pack import would. */
    private fun savePictograms(category: Category, count: Int) = Thread {
        // The inserts run on a worker thread, as Room by default refuses database work on the main
        // thread, and join waits for every row. Row i gets uId and name p<i> and priority i, so
        // p120 sorts first.
        val dao = RoomDatabaseManager.database!!.pictogramDao()!!
        (1..count).forEach { i ->
            dao.insert(Pictogram().also { it.pictogramUId = "p$i"; it.name = "p$i"; it.orderPriority = i.toDouble() }, listOf(category))
        }
    }.run { start(); join() }

    private fun png(name: String): String {
        // Writes a 40x20 RGB PNG, black as a new BufferedImage starts, into the app's files
        // directory and returns its path for use as a category image.
        val file = File(app.filesDir, name)
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file)
        return file.path
    }
}
