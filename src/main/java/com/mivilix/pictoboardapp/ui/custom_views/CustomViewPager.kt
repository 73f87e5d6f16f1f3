/*
 * ViewPager whose swiping can be turned off through isPagingEnabled. When it is false, both touch
 * hooks return false, so drags are neither intercepted from child views nor used to move the
 * pager. Pages can still be changed from code.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var isPagingEnabled = true
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (isPagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (isPagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }
}
