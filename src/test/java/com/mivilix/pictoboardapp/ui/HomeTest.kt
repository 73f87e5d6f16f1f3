/*
 * Robolectric tests of the home screen and back navigation. Each test starts from an empty
 * database, saves categories and pictograms, starts MainActivity and then checks the tabs, the
 * visible grid or the back stack. Activities are closed after every test, so none carries into the
 * next.
 */
package com.mivilix.pictoboardapp.ui

import android.widget.GridView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.utils.DrawerManager
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.paging.gridview.PagingGridView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = freshDatabase()

    @After
    fun tearDown() = closeActivities()

    @Test
    fun mainActivityShowsCategoryTabsAndFirstCategoryGrid() {
        // Food is saved first and with the larger second value; the test expects it as the first
        // tab.
        val food = saveCategory("Food", 2.0)
        val toys = saveCategory("Toys", 1.0)
        savePictogram("apple", food)
        savePictogram("bread", food)
        savePictogram("ball", toys)

        val activity = startMain()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Food", "Toys"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val grid = visibleGrid(activity)
        // Each cell is built through the adapter's getView; the names are compared as a set, so
        // order does not count, and ball belongs to Toys, so it must not appear.
        val names = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.pictogramNameLbl).text.toString() }
        assertEquals(setOf("apple", "bread"), names.toSet())
    }

    @Test
    fun goBackLeavesTheOpenedScreen() {
        val activity = startMain()
        FragmentNavigationUtil.openPictogramFormFR(activity, null)
        settle()
        DrawerManager.goBack()
        settle()
        // Opening the form pushed one back stack entry, and goBack pops it.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun goBackOnTheFirstScreenLeavesTheBackKeyAsItWas() {
        val activity = startMain()
        DrawerManager.goBack()
        // With nothing to pop, goBack leaves the back key to the activity, which must stay open.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aCategoryReloadEndingAfterTheAppClosedIsDropped() {
        saveCategory("Food")
        startMain()
        EventBus.getDefault().post(HideToolbarBtnEvent(false)) // as a closing form does: home reloads
        // There is no assertion: the test passes when closing while the reload ends throws
        // nothing.
        Thread.sleep(300) // the reload ends off the main thread while the app closes
        closeActivities()
    }

    private fun visibleGrid(activity: MainActivity): GridView {
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val grids = ArrayList<PagingGridView>()
        fun collect(v: android.view.View) {
            if (v is PagingGridView && v.isShown) grids.add(v)
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(pager)
        // Pager pages sit side by side, so the current page's grid is the shown, filled grid whose
        // left edge equals the pager's scrollX; first throws when there is none.
        return grids.first { g -> g.adapter != null && g.adapter.count > 0 && g.left == pager.scrollX }
    }
}
