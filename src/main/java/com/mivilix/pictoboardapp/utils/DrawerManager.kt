/*
 * A singleton holds the activity's action bar, drawer toggle, drawer layout and navigation view.
 * It switches the toolbar between the drawer's menu icon and a back arrow. init must run first,
 * since every lateinit field throws if read before it is set. showBackButton locks the drawer
 * closed and routes toolbar taps to onBackPressed. handleBackPressed puts the menu icon back and
 * unlocks the drawer when one back-stack entry remains. performIdentifierActionByTitle presses
 * back past the non-primary fragments, then triggers a drawer item found by its title.
 */
package com.mivilix.pictoboardapp.utils

import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.iterator
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.mivilix.pictoboardapp.R
import com.google.android.material.navigation.NavigationView
import android.view.MenuItem

object DrawerManager {
    /**
     * The activity is held until init is called again, so init must be rerun with each new
     * activity instance.
     */
    lateinit var activity: AppCompatActivity
        private set
    private var actionBar: ActionBar? = null
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var drawerLayout: DrawerLayout
    var isBackButtonEnabled = false
        private set
    var isForcingGoBack = false
        private set
    lateinit var navView: NavigationView
        private set
    fun init(activity: AppCompatActivity,
        actionBarDrawerToggle: ActionBarDrawerToggle,
        drawerLayout: DrawerLayout,
        navView: NavigationView
    ) {
        this.navView = navView
        this.activity = activity
        actionBar = activity.supportActionBar
        this.actionBarDrawerToggle = actionBarDrawerToggle
        this.drawerLayout = drawerLayout
    }

    private object BackButtonListener : View.OnClickListener {
        override fun onClick(v: View) {
            activity.onBackPressed()
        }

    }

    fun getMenuDrawerByTitle(title: String): MenuItem? {
        val menu = navView.menu
        // Walks only the top-level menu items, using the core-ktx Menu iterator. It returns the
        // first item whose title equals the given string, or null.
        for (item in menu) {
            if (item.title == title) {
                return item
            }
        }
        return null
    }

    /**
     * Presses back once when the back stack has an entry; isForcingGoBack lets handleBackPressed
     * act for that press and is cleared on both paths.
     */
    fun goBack() {
        isForcingGoBack = true
        val fm = activity.supportFragmentManager
        // With an empty back stack there is nothing to pop, so it only hides the up arrow and
        // clears the flag.
        if (fm.backStackEntryCount == 0) {
            actionBar?.setDisplayHomeAsUpEnabled(false)
            isForcingGoBack = false
            return
        }
        if (!isBackButtonEnabled && !isForcingGoBack) {
            return
        }
        actionBar?.setDisplayHomeAsUpEnabled(true)
        activity.onBackPressed()
        isForcingGoBack = false
    }

    fun goBackToFirstFragment(fragmentActivity: FragmentActivity) {
        for (fragment in fragmentActivity.supportFragmentManager.fragments) {
            // When there is no primary navigation fragment, the right side is null and no fragment
            // is skipped. Each other fragment triggers one onBackPressed, so three such fragments
            // mean three back presses.
            if (fragment.id == fragmentActivity.supportFragmentManager.primaryNavigationFragment?.id) continue
            fragment.activity?.onBackPressed()
        }
    }

    fun handleBackPressed(): Boolean {
        val fm = activity.supportFragmentManager
        // Returning false tells the caller this object did not handle the press.
        if (!isBackButtonEnabled && !isForcingGoBack) {
            return false
        }
        // One remaining entry means this press returns to the root screen, so the drawer state is
        // restored first.
        if (fm.backStackEntryCount == 1) {
            isBackButtonEnabled = false
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            actionBarDrawerToggle.setDrawerIndicatorEnabled(true)
            actionBar?.setDisplayHomeAsUpEnabled(false)
            actionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp)
            actionBarDrawerToggle.setToolbarNavigationClickListener(null)
        }
        actionBar?.setDisplayHomeAsUpEnabled(true)
        return true
    }

    fun hideMainButton(hide: Boolean) {
        // hide = true hides the home/up button and clears isBackButtonEnabled, so
        // handleBackPressed returns false. false does the reverse.
        actionBar?.setDisplayHomeAsUpEnabled(!hide)
        actionBar?.setDisplayShowHomeEnabled(!hide)
        isBackButtonEnabled = !hide
    }

    fun performIdentifierActionByTitle(fragmentActivity: FragmentActivity, title: String, flags: Int) {
        goBackToFirstFragment(fragmentActivity)
        val item = getMenuDrawerByTitle(title)
        // If no item has that title, nothing is triggered, although the back presses from
        // goBackToFirstFragment have already happened.
        if (item != null) navView.menu.performIdentifierAction(item.itemId, flags)
    }

    fun showBackButton() {
        isBackButtonEnabled = true
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swiping it open while the back
        // arrow is shown.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        // ActionBarDrawerToggle calls this listener only while the drawer indicator is disabled,
        // which is why the indicator is turned off above.
        actionBarDrawerToggle.setToolbarNavigationClickListener(BackButtonListener)
    }
}
