/*
 * Adapts a fixed count of pages to a ViewPager by handing out views a PageProvider already built,
 * never creating any. On instantiateItem each view is bound to its position, the reader callbacks
 * and the scroller. Unless it is already loaded, it gets the left and right low-res images for
 * that position from the PageUrlProvider, and it always gets the current pickers. The view itself
 * is the pager's key for the item.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.interfaces.PageProvider;
import com.dorvavo.magclonerreader.reader.interfaces.PageScroller;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.reader.model.ImageSlot;
import com.dorvavo.magclonerreader.reader.text.PageUrlProvider;
import com.dorvavo.magclonerreader.reader.views.PageView;

/**
 * Serves the reader's pre-built page views. Each pager child is the PageView itself; an item that
 * shows gets its low-res images and its pickers, and one that leaves is only detached.
 */
public class ReaderPagerAdapter extends PagerAdapter {

    private int totalPages;
    private PageProvider pageProvider;
    private ReaderCallbacks callbacks;
    private PageScroller scroller;
    private PageUrlProvider urlProvider;

    public ReaderPagerAdapter(Context context, int totalPages, PageProvider pageProvider, AnalyticsLogger stats, Issue issue,
                              ReaderCallbacks callbacks, PageScroller scroller, ViewPager pager, PageUrlProvider urlProvider) {
        this.totalPages = totalPages;
        this.pageProvider = pageProvider;
        this.callbacks = callbacks;
        this.scroller = scroller;
        this.urlProvider = urlProvider;
    }

    @Override
    public int getCount() {
        return totalPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageView page = pageProvider.getPageView(position);
        page.bind(position, callbacks, scroller);
        // Only a page not yet loaded gets the low-res pair for its position; a loaded one keeps
        // what it shows.
        if (!page.isLoaded()) {
            page.setLowResBitmaps(urlProvider.getImage(ImageSlot.LEFT_LOW, position), urlProvider.getImage(ImageSlot.RIGHT_LOW, position));
        }
        page.setPickers(pageProvider.getPickers());
        // A view from the provider may still be attached, and Android throws IllegalStateException
        // when adding a view that already has a parent, so it is added only when it has none.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the PageView itself, so identity decides.
        return view == object;
    }
}
