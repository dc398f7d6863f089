/*
 * Adapts ViewPager page-change events to a one-method callback; only selection is forwarded, while
 * scroll and scroll-state events are ignored.
 */
package com.lorvarel.lib.guide.wizard;

import android.support.v4.view.ViewPager;

/**
 * Forwards each page selection to the listener, which updates the wizard's navigation controls.
 */
public class WizardPager implements ViewPager.OnPageChangeListener {

    /**
     * Set once in the constructor and called on every page selection.
     */
    private OnPageChange listener;

    public WizardPager(OnPageChange listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * position is the 0-based page index.
     */
    @Override
    public void onPageSelected(int position) {
        // The index is passed through unchanged, so selecting the third page calls
        // updateNavigations(2).
        listener.updateNavigations(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnPageChange {
        void updateNavigations(int pageIndex);
    }
}
