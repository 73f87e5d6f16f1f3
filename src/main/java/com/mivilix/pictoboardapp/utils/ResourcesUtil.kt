package com.mivilix.pictoboardapp.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.mivilix.pictoboardapp.R

abstract class ResourcesUtil {

    companion object{
        @JvmStatic
        fun getPuzzleIcon(context: Context, color: Int) : Drawable{

            // The drawable must exist; a null here fails at once on the forced unwrap.
            val vectorDrawable = AppCompatResources.getDrawable(context, R.drawable.icons8_puzzle_100)
            // Wrapping allows tinting on older platform versions; mutating keeps this tint off the
            // shared cached drawable.
            val wrappedDrawable = DrawableCompat.wrap(vectorDrawable!!.mutate())

            DrawableCompat.setTint(wrappedDrawable, color)

            return wrappedDrawable
        }

    }
}
