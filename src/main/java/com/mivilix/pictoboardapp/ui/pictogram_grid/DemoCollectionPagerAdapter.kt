/*
 * Pager adapter that builds one PictogramGridPageFragment per category, in list order. Tab titles
 * are either the plain category name or, when the setting allows and the image loads, the name
 * preceded by a 170x170 icon.
 */
package com.mivilix.pictoboardapp.ui.pictogram_grid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Category

class DemoCollectionPagerAdapter(
    var context: Context,
    fragmentManager: FragmentManager,
    var categories: List<Category>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = categories.size

    /**
     * The category is set as a property rather than put into the arguments bundle.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = PictogramGridPageFragment()
        fragment.category = categories[position]
        fragment.arguments = Bundle().apply {
            // Our object is just an integer :-P
            putInt("object", position + 1)
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Returns null when the image path cannot be decoded, which falls back to the plain text
        // title.
        val drawable = Drawable.createFromPath(categories[position].imagePath)
        return if (drawable != null && SettingManager.setting.showCategoryImageInTab) {
            // Assumes a decodable image file always yields a BitmapDrawable.
            val bitmap = (drawable as BitmapDrawable).bitmap
            // Replace blank spaces with image icon
            val width = bitmap.width
            val height = bitmap.height
            // Scale the category image to a fixed 170x170 icon
            val iconSize = 170f
            val matrix = Matrix()
            // Each axis is scaled on its own, so a 340x85 image gets factors 0.5 and 2.0 and
            // becomes 170x170 with its aspect ratio lost.
            matrix.postScale(iconSize / width, iconSize / height)
            val bitmapResized = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            val bitmapDrawable = BitmapDrawable(bitmapResized)
            bitmapDrawable.setBounds(
                0,
                0,
                bitmapDrawable.intrinsicWidth,
                bitmapDrawable.intrinsicHeight
            )
            // The leading space is the single character at index 0 that the ImageSpan draws the
            // icon over, placing it before the name.
            val title = SpannableString(" ${categories[position].name}")
            val imageSpan = ImageSpan(bitmapDrawable)
            title.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            title
        } else categories[position].name.toString()
    }
}
