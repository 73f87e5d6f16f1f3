/*
 * Compound view that inflates a layout holding one chip and shows a single Category on it as a
 * label and an icon. Every constructor inflates the same layout into itself, so the chip exists
 * however the view was created. setCategory stores the category and fills the chip, and
 * getCategory returns the last stored value, or null before the first set.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Category
import com.robertlevonyan.views.chip.Chip

class CustomTagView : RelativeLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_category_tag, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_category_tag, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_category_tag, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.view_category_tag, this)
    }

    /**
     * Looked up by id on each access rather than cached, so the inflated layout must contain a
     * Chip with this id.
     */
    val tagChip: Chip
        get() {
            return findViewById(R.id.tagChip)
        }

    private var selectedCategory: Category? = null

    fun getCategory(): Category? {
        return selectedCategory
    }

    fun setCategory(category: Category) {
        selectedCategory = category
        tagChip.text = category.name
        // Drawable.createFromPath returns null when the path is null or the file cannot be
        // decoded, so a missing image hands null to the chip.
        tagChip.chipIcon = Drawable.createFromPath(category.imagePath)
    }
}
