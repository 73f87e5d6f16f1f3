package com.mivilix.pictoboardapp.ui.home

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.ui.custom_views.CustomViewPager
import com.mivilix.pictoboardapp.ui.pictogram_grid.DemoCollectionPagerAdapter

/**
 * Rebuilds the pager adapter from the category list and restores the saved tab position.
 */
class HomeFragmentReloadCallback(val fragment: HomeFragment) : CategoryRoomController.GetAllCategorysCallback {

    override fun categorys(categories: List<Category>?) {

        // A load that finishes after the fragment was detached is dropped; categories!! throws if
        // the list is null.
        val activity = fragment.activity ?: return
        val fragmentManager = fragment.childFragmentManager
        // The adapter is stored on the fragment before the view check, so tab callbacks can read
        // categories even when its view is gone.
        fragment.adapter = DemoCollectionPagerAdapter(activity, fragmentManager, categories!!)

        // comprobar si el fragment está activo
        if (fragment.view?.findViewById<CustomViewPager>(R.id.viewPager) == null) return

        fragment.requireView().findViewById<CustomViewPager>(R.id.viewPager).adapter = fragment.adapter
        // Jumps without animation to the position saved before the reload; false avoids a visible
        // scroll.
        fragment.requireView().findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(fragment.selectedTabPosition, false)
    }

}
