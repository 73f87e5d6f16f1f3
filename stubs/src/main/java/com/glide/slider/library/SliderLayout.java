// Stand-in for the slider library's SliderLayout: a pager of slider pages (addSlider), moved by
// swiping or setCurrentPosition, with page change listeners. Pages change only by swiping here
// (the caller stops auto-cycling at once); the indicator and description animation draw nothing.
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.glide.slider.library.animations.BaseAnimationInterface;
import com.glide.slider.library.indicators.PagerIndicator;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the pages to a plain PagerAdapter, so swiping stops at the first and last page, whereas
 * the library's slider wraps its adapter to loop past both ends.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default, Tablet
    }

    private final ViewPagerEx pager;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = sliders.get(position).getView();
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentPosition(int position, boolean smooth) {
        pager.setCurrentItem(position, smooth);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** Tablet turns pages a little around their vertical axis as they slide. */
    public void setPresetTransformer(Transformer transformer) {
        // Only rotates each page about its default pivot; the library's tablet transformer also
        // sets its own pivot and shifts each page sideways to match the turn.
        pager.setPageTransformer(false, transformer == Transformer.Tablet
                ? (page, position) -> page.setRotationY(position * -30f) : null);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
    }

    /** The auto-cycle period; pages do not cycle by themselves here. */
    public void setDuration(long duration) {
    }

    public void stopAutoCycle() {
    }

    public PagerIndicator.IndicatorVisibility getIndicatorVisibility() {
        return indicatorVisibility;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
    }
}
