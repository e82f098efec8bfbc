/*
 * On bind, builds a vertical column with one FrameLayout per custom page, each holding a
 * full-width image with a row of picker buttons drawn above it. The images and rows are kept in
 * two lists whose indexes match the custom page order. activate fills only empty images from disk
 * and release empties them again, so the two can alternate as the page comes and goes. Taps on an
 * image reach the reader as a tap with no MotionEvent, and hotspot taps as picker clicks carrying
 * pageIndex.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * One screen of a custom issue: its parts stacked top to bottom and scrolled vertically, each
 * with the hotspots of its visible pickers as buttons over its top. Images load when the page is
 * activated and are freed on release.
 */
public class ScrollPageView extends ScrollView {

    /**
     * Read when a hotspot is clicked, so the index sent is the one current at that moment.
     */
    public int pageIndex;

    private CustomScrollPage scrollPage;
    private CustomIssue customIssue;
    private ReaderCallbacks callbacks;
    private LinearLayout column;
    /**
     * images and hotspotRows grow in step, one entry per custom page, so index i names the same
     * page in both and in getCustomPages.
     */
    private final ArrayList<ImageView> images = new ArrayList<>();
    private final ArrayList<LinearLayout> hotspotRows = new ArrayList<>();

    public ScrollPageView(Context context) {
        super(context);
    }

    public void bind(CustomScrollPage scrollPage, CustomIssue customIssue, ViewPager pager, ReaderCallbacks callbacks, int index,
                     AnalyticsLogger stats) {
        this.scrollPage = scrollPage;
        this.customIssue = customIssue;
        this.callbacks = callbacks;
        this.pageIndex = index;
        column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        for (CustomPage page : scrollPage.getCustomPages()) {
            FrameLayout part = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getWidth and getHeight here are the ScrollPageView's, since the listener has
                    // no such methods; the event is null because a click carries none.
                    ScrollPageView.this.callbacks.onReaderTap(null, getWidth(), getHeight());
                }
            });
            part.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(getContext());
            // Added after the image, so the FrameLayout draws the row on top, at its top-left
            // corner.
            part.addView(row);
            column.addView(part);
            images.add(image);
            hotspotRows.add(row);
        }
        refreshHotspots();
    }

    /**
     * Shows the page's images, the retina ones where they were downloaded.
     */
    public void activate() {
        String path = IssueFiles.getIssuePath(getContext(), customIssue.getIssue());
        BitmapLoader loader = new BitmapLoader();
        for (int i = 0; i < images.size(); i++) {
            // An image that already has a drawable is left alone, so calling activate again does
            // not reload it; after release it is empty and loads anew.
            if (images.get(i).getDrawable() != null) {
                continue;
            }
            String name = IssueFiles.pageFileName4(scrollPage.getCustomPages().get(i).getPage());
            File file = new File(path + "custom/retina/" + name);
            // The retina copy is preferred; only when it is absent does the plain custom file
            // load.
            if (!file.exists()) {
                file = new File(path + "custom/" + name);
            }
            images.get(i).setImageBitmap(loader.loadBitmap(file, 1));
        }
    }

    public void startPageAnimation() {
        AlphaAnimation fade = new AlphaAnimation(0.3f, 1f);
        fade.setDuration(500);
        column.startAnimation(fade);
    }

    public void stopPageAnimation() {
        column.clearAnimation();
    }

    /**
     * Scrolls to the top of the part with that index.
     */
    public void scrollToIndex(int subPage) {
        // Out-of-range indexes are ignored. A part's top is measured within the column this view
        // scrolls, so it serves directly as the scroll offset.
        if (subPage >= 0 && subPage < column.getChildCount()) {
            scrollTo(0, column.getChildAt(subPage).getTop());
        }
    }

    /**
     * Redraws the hotspots after pickers' visibility changed.
     */
    public void refreshHotspots() {
        for (int i = 0; i < hotspotRows.size(); i++) {
            LinearLayout row = hotspotRows.get(i);
            // Clearing first keeps repeated calls from stacking duplicate buttons.
            row.removeAllViews();
            ArrayList<Picker> pickers = scrollPage.getCustomPages().get(i).getPicker();
            // A part with no picker list keeps an empty row; among listed pickers only those
            // flagged visible get a button.
            if (pickers == null) {
                continue;
            }
            for (final Picker picker : pickers) {
                if (!picker.isHotSpotVisible) {
                    continue;
                }
                final Button hotspot = new Button(getContext());
                hotspot.setText(picker.Name);
                hotspot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button itself is handed on as the view the picker was tapped from.
                        callbacks.onPickerClick(picker, pageIndex, hotspot);
                    }
                });
                row.addView(hotspot);
            }
        }
    }

    public void pause() {
        stopPageAnimation();
    }

    public void release() {
        for (ImageView image : images) {
            image.setImageDrawable(null);
        }
    }
}
