// Stand-in for the slider library's PagerIndicator; only its visibility setting is used, and this
// stand-in draws no indicator.
package com.glide.slider.library.indicators;

public final class PagerIndicator {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private PagerIndicator() {
    }
}
