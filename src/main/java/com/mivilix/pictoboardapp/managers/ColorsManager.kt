/*
 * Loads an integer color array from resources in init, which must run before getRandomGoogleColor
 * picks an entry by random index.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import com.mivilix.pictoboardapp.R

object ColorsManager {
    private lateinit var googleColors: IntArray

    fun init(context: Context) {
        googleColors = context.resources.getIntArray(R.array.google_colors)
    }

    fun getRandomGoogleColor(): Int {
        return googleColors[RandomManager.getRandomNumberNoRepeatLast(0, googleColors.size - 1)]
    }
}
