// Stand-in for StickySwitch: a two-way switch (LEFT / RIGHT) built on a platform Switch; every
// change of direction, by the user or by setDirection, reaches the OnSelectedChangeListener.
package io.ghyeok.stickyswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Switch;

public class StickySwitch extends FrameLayout {

    public enum Direction {
        LEFT, RIGHT
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(Direction direction, String text);
    }

    private final Switch toggle;
    private Direction direction = Direction.LEFT;
    private OnSelectedChangeListener onSelectedChangeListener;

    public StickySwitch(Context context) {
        this(context, null);
    }

    public StickySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = new Switch(context);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        toggle.setOnCheckedChangeListener((button, checked) ->
                setDirection(checked ? Direction.RIGHT : Direction.LEFT));
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        if (this.direction == direction) return;
        this.direction = direction;
        toggle.setChecked(direction == Direction.RIGHT);
        // The text is always empty in this stub; StickySwitch passes the label of the selected
        // side.
        if (onSelectedChangeListener != null) onSelectedChangeListener.onSelectedChange(direction, "");
    }

    public OnSelectedChangeListener getOnSelectedChangeListener() {
        return onSelectedChangeListener;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        onSelectedChangeListener = listener;
    }
}
