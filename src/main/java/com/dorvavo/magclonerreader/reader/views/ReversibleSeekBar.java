/*
 * Mirrors both drawing and touch input about the vertical centre line, so the stock SeekBar logic
 * runs unchanged while the bar reads right to left.
 */
package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The page seek bar; reversed, it runs right to left for right-to-left issues.
 */
public class ReversibleSeekBar extends SeekBar {

    private boolean reversed;

    public ReversibleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (reversed) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (reversed) {
            // With a width of 300, a touch at x 50 is handed on as 250, matching the mirrored
            // drawing. The event object itself is changed.
            event.setLocation(getWidth() - event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }
}
