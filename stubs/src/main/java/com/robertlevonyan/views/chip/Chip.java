// Stand-in for robertlevonyan's Chip: a row of icon, text and a close mark; tapping the close
// mark calls the OnCloseClickListener with this chip.
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Chip extends LinearLayout {

    private final ImageView icon;
    private final TextView label;
    private OnCloseClickListener onCloseClickListener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        addView(icon, new LayoutParams(size, size));
        label = new TextView(context);
        label.setPadding(size / 3, 0, size / 3, 0);
        addView(label);
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setOnClickListener(v -> {
            if (onCloseClickListener != null) {
                onCloseClickListener.onCloseClick(this);
            }
        });
        addView(close);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public Drawable getChipIcon() {
        return icon.getDrawable();
    }

    public void setChipIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        onCloseClickListener = listener;
    }
}
