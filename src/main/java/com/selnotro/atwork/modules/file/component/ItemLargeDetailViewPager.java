/*
 * Wraps ViewPager's page-change callbacks so that a listener learns both the page now selected and
 * the page it replaced. setOnPageChangeListener adds a wrapper that remembers the shown page and
 * passes scroll and scroll-state callbacks through unchanged.
 */
package com.selnotro.atwork.modules.file.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the full-screen viewer: its listener is told the page selected and the one left. */
public class ItemLargeDetailViewPager extends ViewPager {

    public interface OnPageChangeListener {
        /** current: the page now shown; position: the page shown before. */
        void onPageSelected(int current, int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public ItemLargeDetailViewPager(Context context) {
        super(context);
    }

    public ItemLargeDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one more wrapper with addOnPageChangeListener, so listeners set earlier keep
     * hearing.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // This is read once, when the wrapper is added; after that, each selection updates it.
            private int shown = getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                // The old value is taken before shown is overwritten, so moving from page 2 to
                // page 3 reports (3, 2).
                int left = shown;
                shown = position;
                listener.onPageSelected(position, left);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
