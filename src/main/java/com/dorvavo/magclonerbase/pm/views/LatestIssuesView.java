/*
 * Builds a vertical block of a bold header over a horizontal RecyclerView of issue covers, laid
 * out in code from the default_padding dimension. setItem makes a fresh LatestIssuesAdapter from
 * the item's issues on each call and hands it the listener stored at that moment. So
 * setStoreListener has to come before setItem for taps to reach the listener.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.adapters.HomeViewItem;
import com.dorvavo.magclonerbase.pm.adapters.LatestIssuesAdapter;
import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.triactivemedia.bcfc.R;

/**
 * The store home's row of the user's latest issues, with their download pins. A tap on an owned
 * issue goes to the StoreListener like any other cover.
 */
public class LatestIssuesView extends LinearLayout {

    private StoreListener storeListener;
    private final TextView headerText;
    private final RecyclerView list;

    public LatestIssuesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(0, padding, 0, padding);
        headerText = new TextView(context);
        headerText.setTextSize(18);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setTextColor(0xFF212121);
        headerText.setPadding(padding * 2, 0, padding, padding);
        addView(headerText);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setPadding(padding, 0, padding, 0);
        // Without clipping, covers scroll through the side padding instead of being cut off at its
        // edge.
        list.setClipToPadding(false);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStoreListener(StoreListener storeListener) {
        this.storeListener = storeListener;
    }

    public void setItem(HomeViewItem item) {
        // Each call replaces the previous adapter, and storeListener is read now, so a later
        // setStoreListener does not reach an adapter already set.
        list.setAdapter(new LatestIssuesAdapter(getContext(), item.issues, null, storeListener));
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }
}
