package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The reader's pager. While a page is zoomed in, the page pans instead of the pager swiping.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PageView page = findPageView(getCurrentItem());
        if (page != null && page.getScale() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pinch that ends while the pager tracks the first finger
            return false;
        }
    }

    private PageView findPageView(int position) {
        if (getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PageView && getAdapter().isViewFromObject(getChildAt(i), position)) {
                return (PageView) getChildAt(i);
            }
        }
        return null;
    }
}
