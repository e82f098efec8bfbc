/*
 * Adapts IssueListView for reuse as a row in the store home's list. It starts without a
 * StoreListener and lets the host supply the listener, the card height and a shared view pool.
 * setItem then picks the fill method from the item's type.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dorvavo.magclonerbase.pm.adapters.HomeViewItem;
import com.dorvavo.magclonerbase.pm.listeners.StoreListener;

/**
 * A row of the store home: the store row of issues, magazines or recommended titles that its
 * HomeViewItem holds.
 */
public class HomeListView extends IssueListView {

    public HomeListView(Context context) {
        super(context, null);
    }

    /**
     * Call this before setItem: the adapters built there take the listener at that moment, while
     * see-all handlers read this field only when tapped.
     */
    public void setStoreListener(StoreListener storeListener) {
        this.storeListener = storeListener;
    }

    public void setCardHeight(int height) {
        // Edits the list's existing layout params in place; they exist because the constructor
        // added the list with params.
        list.getLayoutParams().height = height;
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        // A shared pool lets rows reuse each other's card views.
        list.setRecycledViewPool(pool);
    }

    public void setItem(HomeViewItem item) {
        if (item.getType() == HomeViewItem.TYPE_MAGAZINES) {
            setMagazines(item.magazines, item.showTitle, item.sortIndex);
        } else if (item.getType() == HomeViewItem.TYPE_RECOMMENDED) {
            setRecommendedSubscriptions(item.recommendedTitles, item.sortIndex);
        } else if (item.storeCategory != null) {
            setIssues(item.issues, item.showTitle, item.sortIndex, item.flagOne, item.flagTwo, item.flagThree, item.storeCategory);
        } else {
            setIssues(item.issues, item.showTitle, item.sortIndex, item.flagOne, item.flagTwo, item.flagThree);
        }
        // The header is set after filling; see-all handlers read it only when tapped, so they get
        // this text.
        setText(item.headerText, item.subtitle);
    }
}
