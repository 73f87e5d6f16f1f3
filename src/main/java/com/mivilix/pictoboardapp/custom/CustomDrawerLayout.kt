/*
 * Provides a DrawerLayout whose edge-swipe opening can be switched off through isSwipeOpenEnabled.
 * When the flag is false and the start drawer isn't visible, both touch handlers return false, so
 * the layout neither intercepts nor consumes touches. Once the drawer shows, normal handling
 * returns.
 */
package com.mivilix.pictoboardapp.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

class CustomDrawerLayout : DrawerLayout {

    /**
     * Defaults to true, which gives plain DrawerLayout behaviour.
     */
    var isSwipeOpenEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Ignore touches while swiping is disabled and the drawer is closed
    @SuppressLint("WrongConstant")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!isSwipeOpenEnabled && !isDrawerVisible(GravityCompat.START)) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "WrongConstant")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false declines the whole gesture, so no edge drag can begin.
        return if (!isSwipeOpenEnabled && !isDrawerVisible(GravityCompat.START)) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }
}
