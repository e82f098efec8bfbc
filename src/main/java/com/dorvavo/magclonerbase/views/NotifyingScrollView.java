/*
 * A ScrollView that forwards each scroll change to a single optional listener. It passes along the
 * new and old offsets.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class NotifyingScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so the listener sees the view already at its new position.
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is kept. Setting another replaces it, and setting null stops the
        // calls.
        if (onScrollChangedListener != null) {
            // The view passes itself, so one listener can tell several scroll views apart.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }
}
