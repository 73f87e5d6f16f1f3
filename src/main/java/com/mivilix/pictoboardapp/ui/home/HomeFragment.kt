/*
 * Shows the categories as scrollable tabs over a paging view. Categories load through
 * CategoryRoomController, and a HomeFragmentReloadCallback builds the pager adapter and returns
 * the pager to selectedTabPosition. Each tab selection records the shown category in SharedManager
 * and remembers the tab's position. A HideToolbarBtnEvent with hideAddBtn false starts a reload
 * and sets ignoreTabSelect, so the next selection does not overwrite the remembered position. When
 * the lockSections setting is on, tapping the current tab again toggles paging and enables or
 * disables the other tabs.
 */
package com.mivilix.pictoboardapp.ui.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.SharedManager
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.ui.custom_views.CustomViewPager
import com.mivilix.pictoboardapp.ui.pictogram_grid.DemoCollectionPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.muddzdev.styleabletoast.StyleableToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class HomeFragment : Fragment() {

    /**
     * Set by HomeFragmentReloadCallback on each category load and null until the first load
     * returns, so tab selections before then skip the SharedManager update.
     */
    var adapter: DemoCollectionPagerAdapter? = null

    /**
     * The reload callback passes this to setCurrentItem; it starts at 0, the first tab, and keeps
     * its value when the view is recreated in the same instance.
     */
    var selectedTabPosition: Int = 0

    /**
     * True from an event-triggered reload until the next onTabSelected, which clears it and skips
     * recording the position that one time.
     */
    private var ignoreTabSelect: Boolean = false
    
    /**
    * Enable or disable all tabs except the one at the given position.
    * @param tabPosition The position of the tab that is left unchanged.
    * @param enable If true, enable the other tabs; if false, disable them.
    */ 
    private fun setEnableAllTabsExcept(tabPosition: Int, enable: Boolean) {
            val tabs: TabLayout = requireView().findViewById(R.id.tab_layout)
            // for each tab in the tabs
            for (i in 0 until tabs.tabCount) {
                // The kept tab stays as it was; with 4 tabs and tabPosition 2, only tabs 0, 1 and
                // 3 change.
                if (tabPosition == i) {
                    continue
                }
                // get the horizontal scroll view
                val horizontalScrollView: HorizontalScrollView? =
                    view?.findViewById(R.id.tab_layout)
                // TabLayout is a HorizontalScrollView, whose single child holds one view per tab,
                // so child i is the view of tab i.
                val viewGroup: ViewGroup? =
                    horizontalScrollView?.getChildAt(0) as? ViewGroup
                // get the tab at the position
                val tabAt = viewGroup?.getChildAt(i)
                // enable or disable the tab
                tabAt?.isEnabled = enable
            }
    }

    private fun showToast(message: String, color: Int, duration: Int) {
        // Throws if the fragment is not attached to an activity.
        StyleableToast.Builder(activity!!)
            .text(message)
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .textSize(16F)
            .length(duration)
            .backgroundColor(color)
            .iconStart(R.drawable.icons8_puzzle_red_100)
            .show()
    }


    /**
     * Stops any ExoPlayerManager playback whenever this fragment attaches.
     */
    override fun onAttach(context: Context) {
        ExoPlayerManager.stop()
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // set the hide add btn false to show the add btn
        val eventbus = EventBus.getDefault()
        // Tells subscribers to show the toolbar's add button.
        eventbus.post(HideToolbarBtnEvent(false))

        ViewModelProviders.of(this).get(HomeViewModel::class.java).let { homeViewModel ->
            // inflate the layout
            return inflater.inflate(R.layout.fragment_home, container, false)
        }
    }

    /**
     * Handled on the main thread, and only between onStart and onStop while registered; an event
     * with hideAddBtn true does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HideToolbarBtnEvent) {
        if (!event.hideAddBtn) {
            // Set before the reload so the next tab selection does not replace
            // selectedTabPosition.
            ignoreTabSelect = true
            CategoryRoomController.getAllCategorys(
                HomeFragmentReloadCallback(
                    this
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val eventbus = EventBus.getDefault()
        eventbus.register(this)
    }


    override fun onStop() {
        super.onStop()
        val eventbus = EventBus.getDefault()
        eventbus.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        AnalyticsLogger.logEvent("name", "HomeFragment", Firebase.analytics, "onViewCreated")

        // Scrollable mode lets any number of categories fit as tabs.
        requireView().findViewById<TabLayout>(R.id.tab_layout).tabMode =
            TabLayout.MODE_SCROLLABLE

        // Binds the tabs to the pager, so their titles and selection follow whatever adapter the
        // reload callback sets.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.viewPager))

        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {

                    // set the current category selected
                    if (adapter != null) {
                        // This runs on every selection, even a skipped one, so SharedManager names
                        // the shown category; the tab index is used directly as an index into
                        // adapter.categories.
                        SharedManager.currentCategory =
                            adapter!!.categories[requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]
                    }

                    // A one-time skip: the flag clears here, so the selection after this one is
                    // recorded again.
                    if (ignoreTabSelect) {
                        ignoreTabSelect = false
                        return
                    }

                    // Get the position of the selected tab
                    selectedTabPosition = requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Fires when the already-selected tab is tapped again; with lockSections off,
                // nothing happens.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // check if lockSection is true
                    if (SettingManager.setting.lockSections) {
                        // if is true, toggle the lock of the current section
                        // check if paging is enabled
                        if (requireView().findViewById<CustomViewPager>(R.id.viewPager).isPagingEnabled) {
                            // if is unlocked, lock it
                            requireView().findViewById<CustomViewPager>(R.id.viewPager).isPagingEnabled = false
                            // Locking turns off swiping and disables every other tab, so the user
                            // stays on this section until the tab is tapped again.
                            showToast(getString(R.string.section_locked), resources.getColor(R.color.google_red), Toast.LENGTH_SHORT)
                            // get the selected tab
                            setEnableAllTabsExcept(requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, false)
                        } else {
                            // if is locked, unlock it
                            requireView().findViewById<CustomViewPager>(R.id.viewPager).isPagingEnabled = true
                            // Unlocking turns swiping back on and re-enables every other tab.
                            showToast(getString(R.string.section_unlocked), resources.getColor(R.color.google_green), Toast.LENGTH_SHORT)
                            // get the selected tab
                            setEnableAllTabsExcept(requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, true)
                        }
                    }
                }
            })

        // The first load, done after the tab listener is in place; the callback returns without
        // touching the pager if the view is gone by then.
        CategoryRoomController.getAllCategorys(
            HomeFragmentReloadCallback(
                this
            )
        )

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
