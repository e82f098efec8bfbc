package com.dorvavo.magclonerreader.reader.interfaces;

import android.support.v4.view.ViewPager;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.adapters.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.views.PageView;

import java.util.ArrayList;

/**
 * Lets the pager adapter and the navigator reach the reader's pre-built pages, its pickers, pager
 * and thumbnails.
 */
public interface PageProvider {

    PageView getPageView(int pageIndex);

    ArrayList<Picker> getPickers();

    ViewPager getViewPager();

    int getTotalPages();

    ThumbnailAdapter getThumbnailAdapter();
}
