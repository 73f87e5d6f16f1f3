// Stand-in for EasyFlipView: a FrameLayout with two faces, the first child in front and the second
// behind; flipTheView shows the other face (turning it in when animated).
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private static final long FLIP_DURATION = 400;

    private boolean backSide;

    public EasyFlipView(Context context) {
        this(context, null);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFaces();
    }

    public void flipTheView() {
        flipTheView(true);
    }

    public void flipTheView(boolean withAnimation) {
        if (getChildCount() < 2) return;
        backSide = !backSide;
        showFaces();
        if (withAnimation) {
            View shown = getChildAt(backSide ? 1 : 0);
            shown.setRotationY(-90f);
            shown.animate().rotationY(0f).setDuration(FLIP_DURATION).start();
        }
    }

    public int getFlipDuration() {
        return (int) FLIP_DURATION;
    }

    public boolean isBackSide() {
        return backSide;
    }

    private void showFaces() {
        if (getChildCount() < 2) return;
        getChildAt(0).setVisibility(backSide ? GONE : VISIBLE);
        getChildAt(1).setVisibility(backSide ? VISIBLE : GONE);
    }
}
