/*
 * Redraws the form's category chips each time the observed list changes. The container is emptied
 * first, then the view model makes one tag view per category.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Category

/**
 * Rebuilds the category chips of the form from the list.
 */
class CategoriesObserver(val fragment: PictogramFormFragment) : Observer<List<Category>> {
    override fun onChanged(categories: List<Category>?) {
        val container = fragment.requireView().findViewById<FlexboxLayout>(R.id.categoriesContainerFbl)
        container.removeAllViews()
        // A null list leaves the container empty.
        categories?.forEach {
            container.addView(fragment.pictogramFormViewModel.getCategoryTagView(it))
        }
    }
}
