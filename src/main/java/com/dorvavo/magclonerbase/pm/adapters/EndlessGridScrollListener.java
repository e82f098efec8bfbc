package com.dorvavo.magclonerbase.pm.adapters;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when a grid scrolls near its end: EndlessScrollListener's rule for an
 * AbsListView. Pages count from 0, and the list's owner requests page 0 itself, so the first page
 * asked for here is 1. The loading flag limits this to one request per growth in item count.
 */
public abstract class EndlessGridScrollListener implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The number of pages loaded, which is the index of the next one
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If the total item count is lower than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            currentPage = 0;
            previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // A grown dataset means the last page has arrived.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage, totalItemCount);
            // Blocks further requests until the item count grows past previousTotal.
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
