/*
 * Keeps up to four bitmaps, a low- and a high-resolution image for each side. onDraw uses the high
 * one for a side when it is set and the low one otherwise. Zoom and pan are applied to the canvas,
 * and the hotspots are drawn after restore, so they stay fixed while the page moves. bind must
 * come before setPickers, because the picker filter uses the bound position. The hotspot
 * rectangles are rebuilt on every draw and matched to pagePickers by index in onTap, so a tap
 * before the first draw goes straight to the reader.
 */
package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.interfaces.PageScroller;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.util.PrefsStore;

import java.util.ArrayList;

/**
 * One pager item: a page, or a spread of a left and a right page, fitted to the view, with pinch
 * zoom and panning. The pickers of its pages show as labelled hotspots along its top; a tap on one
 * goes to the reader as a picker click, any other tap as a reader tap.
 */
public class PageView extends View {

    private static final int HOTSPOT_COLOUR = 0xCC1565C0;

    private Bitmap lowLeft, lowRight, highLeft, highRight;
    /**
     * 1 means the page is fitted to the view. CustomViewPager reads this through getScale and
     * stops swiping while it is above 1.
     */
    private float scale = 1;
    /**
     * These are offsets in screen pixels. pan() keeps each one within plus or minus the view size
     * times (scale - 1) / 2.
     */
    private float panX, panY;
    private int position;
    private ReaderCallbacks callbacks;
    private PageScroller scroller;
    private final ArrayList<Picker> pagePickers = new ArrayList<>();
    /**
     * Filled in the same order as pagePickers, index for index, by drawHotspots.
     */
    private final ArrayList<RectF> hotspots = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PageView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes the detector receive the rest of the gesture.
                return true;
            }

            // The tap is confirmed only once a double tap is ruled out, so taps arrive after a
            // short delay.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1) {
                    // The scroll distances run opposite to the finger, so they are negated. A
                    // finger moving 10 px to the right gives dx -10, and the page pans +10.
                    pan(-dx, -dy);
                }
                return scale > 1;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // a fling past the edge of a zoomed page moves on to the next or previous item
                float limit = getWidth() * (scale - 1) / 2;
                if (scale > 1 && scroller != null && Math.abs(vx) > Math.abs(vy) && Math.abs(panX) >= limit) {
                    // A fling toward the left passes 0 and any other horizontal fling passes 1. It
                    // needs a mostly horizontal fling on a zoomed page already panned to its
                    // limit.
                    scroller.onPageMove(vx < 0 ? 0 : 1);
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is the current scale times the pinch factor, clamped to 1 through
                // the max-zoom preference. For example, scale 2 with factor 1.5 and a maximum of 3
                // gives 3.
                setScale(Math.max(1, Math.min(PrefsStore.getMaxZoom(getContext()), scale * detector.getScaleFactor())));
                return true;
            }
        });
    }

    /**
     * Set by the pager adapter: the item this view shows and who hears its taps and moves.
     */
    public void bind(int position, ReaderCallbacks callbacks, PageScroller scroller) {
        this.position = position;
        this.callbacks = callbacks;
        this.scroller = scroller;
    }

    /**
     * Keeps the pickers of the pages this item shows.
     */
    public void setPickers(ArrayList<Picker> pickers) {
        pagePickers.clear();
        // In double-page layout, item 3 keeps pickers on pages 5 and 6 and item 0 keeps page 0
        // only. In single-page layouts, item 3 keeps page 3.
        int first = position, last = position;
        if (PageLayout.getLayoutMode(getContext()) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            first = position * 2 - 1;
            last = position * 2;
        }
        if (pickers != null) {
            for (Picker picker : pickers) {
                if (picker.PageNumber >= first && picker.PageNumber <= last) {
                    pagePickers.add(picker);
                }
            }
        }
        // The redraw rebuilds the hotspots from the new picker list.
        invalidate();
    }

    public void setLowResBitmaps(Bitmap left, Bitmap right) {
        lowLeft = left;
        lowRight = right;
        invalidate();
    }

    public void setHighResBitmaps(Bitmap left, Bitmap right) {
        highLeft = left;
        highRight = right;
        invalidate();
    }

    public void clearHighRes() {
        // Once these are cleared, onDraw falls back to the low-resolution bitmaps.
        highLeft = highRight = null;
        invalidate();
    }

    public boolean isLoaded() {
        return lowLeft != null || lowRight != null || highLeft != null || highRight != null;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // pan(0, 0) re-clamps the current offsets to the limits of the new scale. Back at scale 1
        // both limits are 0, so the pan resets.
        pan(0, 0);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Frees the page images; the reader loads them again when the item shows.
     */
    public void recycle() {
        for (Bitmap bitmap : new Bitmap[]{lowLeft, lowRight, highLeft, highRight}) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // The fields are nulled so later draws skip the recycled bitmaps.
        lowLeft = lowRight = highLeft = highRight = null;
        invalidate();
    }

    private void pan(float dx, float dy) {
        float limitX = getWidth() * (scale - 1) / 2, limitY = getHeight() * (scale - 1) / 2;
        panX = Math.max(-limitX, Math.min(limitX, panX + dx));
        panY = Math.max(-limitY, Math.min(limitY, panY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a scroll can be tracked together.
        // Returning true keeps the gesture stream coming to this view.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private void onTap(MotionEvent e) {
        if (callbacks == null) {
            return;
        }
        // These rectangles come from the last draw and are in pagePickers order, so the same index
        // picks the picker.
        for (int i = 0; i < hotspots.size(); i++) {
            if (hotspots.get(i).contains(e.getX(), e.getY())) {
                callbacks.onPickerClick(pagePickers.get(i), pagePickers.get(i).PageNumber, this);
                return;
            }
        }
        callbacks.onReaderTap(e, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.translate(panX, panY);
        // translate is called before scale, so the pan stays in screen pixels while the zoom is
        // centred on the view.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        Bitmap left = highLeft != null ? highLeft : lowLeft;
        Bitmap right = highRight != null ? highRight : lowRight;
        boolean spread = PageLayout.getLayoutMode(getContext()) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE;
        if (spread) {
            drawFitted(canvas, left, 0, getWidth() / 2f, true);
            drawFitted(canvas, right, getWidth() / 2f, getWidth(), false);
        } else {
            // A single page uses whichever side is set, left first.
            drawFitted(canvas, left != null ? left : right, 0, getWidth(), null);
        }
        canvas.restore();
        drawHotspots(canvas);
    }

    /**
     * Fits the bitmap into [from, to] across the full height; a half of a spread keeps to the
     * middle (alignRight true for the left half).
     */
    private void drawFitted(Canvas canvas, Bitmap bitmap, float from, float to, Boolean alignRight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The scale is the smaller of the width fit and the height fit. A 1000×1600 bitmap in a
        // 500-wide half of an 800-high view gets min(0.5, 0.5) = 0.5, giving 500×800.
        float fit = Math.min((to - from) / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * fit, h = bitmap.getHeight() * fit;
        // null centres the page. true pushes it to the right end of the left half and false to the
        // left end of the right half, so the two pages of a spread meet in the middle.
        float x = alignRight == null ? from + (to - from - w) / 2 : alignRight ? to - w : from;
        float y = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), paint);
    }

    private void drawHotspots(Canvas canvas) {
        hotspots.clear();
        float density = getResources().getDisplayMetrics().density;
        float x = 8 * density, top = 8 * density, height = 32 * density;
        Paint box = new Paint();
        box.setColor(HOTSPOT_COLOUR);
        for (Picker picker : pagePickers) {
            String label = picker.Name != null ? picker.Name : "";
            // Each box is the label width plus 8 dp of padding on each side, 32 dp high. Boxes run
            // left to right with an 8 dp gap.
            RectF rect = new RectF(x, top, x + textPaint.measureText(label) + 16 * density, top + height);
            hotspots.add(rect);
            // Hidden pickers still get a rectangle, so their area stays tappable and the indexes
            // stay aligned.
            if (picker.isHotSpotVisible) {
                canvas.drawRect(rect, box);
                canvas.drawText(label, rect.left + 8 * density, rect.centerY() + textPaint.getTextSize() / 3, textPaint);
            }
            x = rect.right + 8 * density;
        }
    }
}
