package com.mivilix.pictoboardapp.ui.category_list

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivilix.pictoboardapp.R
import zlc.season.yasha.YashaScope

/**
 * Binds a category row: name and image, a tap on the row selects the category and the edit button
 * hands it to the fragment's edit listener.
 */
class NormalItemBinder(val fragment: CategoryListFragment) : (YashaScope<NormalItem>) -> Unit {
    /**
     * Runs on every bind, so both listeners are replaced and capture this row's current category,
     * not one from a recycled row.
     */
    override fun invoke(scope: YashaScope<NormalItem>) {
        val category = scope.data.category
        scope.containerView.findViewById<TextView>(R.id.categoryNameLbl).text = category.name
        // Loading through the fragment ties the request to the fragment's lifecycle.
        Glide.with(fragment)
            .load(category.imagePath)
            .into(scope.containerView.findViewById<ImageView>(R.id.categoryImageImv))
        scope.containerView.setOnClickListener {
            // A null listener makes the tap do nothing.
            fragment.onCategorySelectedListener?.onCategorySelected(category)
        }
        scope.containerView.findViewById<ImageButton>(R.id.editCategoryBtn).setOnClickListener {
            fragment.onCategoryEditBtnListener?.clicked(category)
        }
    }
}
