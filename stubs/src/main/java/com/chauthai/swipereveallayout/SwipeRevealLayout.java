// Stand-in for SwipeRevealLayout: a FrameLayout whose main (last) child slides aside to reveal the
// secondary (first) child, by a horizontal swipe or open/close; the listener hears slide, open
// and close.
package com.chauthai.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Snaps the main (last) child fully open or shut with a 250 ms animation once a mostly horizontal
 * move passes the touch slop, and picks the open side from where the first child sits; the
 * library's SwipeRevealLayout instead lets the main view follow the finger through a
 * ViewDragHelper and takes its drag edge from the dragEdge attribute.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private static final long SLIDE_DURATION = 250;

    private final int touchSlop;
    private SwipeListener swipeListener;
    private boolean closed = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    public void open(boolean animation) {
        slideTo(true, animation);
    }

    public void close(boolean animation) {
        slideTo(false, animation);
    }

    // The main view moves away from the side where the secondary view sits: left when the secondary
    // view is on the right, right otherwise.
    private float openOffset() {
        View secondary = getChildAt(0);
        return secondary.getLeft() > 0 ? -secondary.getWidth() : secondary.getWidth();
    }

    private void slideTo(boolean open, boolean animation) {
        if (getChildCount() < 2) return;
        final View main = getChildAt(getChildCount() - 1);
        final float target = open ? openOffset() : 0f;
        final float full = openOffset();
        if (open != closed) return;
        closed = !open;
        if (!animation) {
            main.setTranslationX(target);
            notifyEnd(open);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(main.getTranslationX(), target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(a -> {
            float x = (float) a.getAnimatedValue();
            main.setTranslationX(x);
            if (swipeListener != null && full != 0f) swipeListener.onSlide(this, x / full);
            if (a.getAnimatedFraction() == 1f) notifyEnd(open);
        });
        animator.start();
    }

    private void notifyEnd(boolean open) {
        if (swipeListener == null) return;
        if (open) swipeListener.onOpened(this);
        else swipeListener.onClosed(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    // A horizontal move past the touch slop opens the layout when it goes the open way, else closes it.
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && getChildCount() >= 2 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    slideTo(Math.signum(dx) == Math.signum(openOffset()), true);
                }
                return dragging;
            default:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
    }
}
