/*
 * A custom-drawn, clickable pin. A grey ring is filled clockwise from the top by a brand-coloured
 * wedge whose size follows the progress. When checked, a white dot is painted over the middle.
 * setProgress and setChecked store the new state and request a redraw, and onDraw renders from
 * that state alone.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.triactivemedia.bcfc.R;

/**
 * Download pin of an issue card: a ring that fills with the download progress (0 to 100). It is
 * checked once something of the issue is downloaded, which fills the ring's centre.
 */
public class PinProgressButton extends View implements Checkable {

    /**
     * Held in 0 to 100 by setProgress.
     */
    private int progress;
    private boolean checked;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle reused by every draw. onDraw resets it first, so the inset for the centre dot
     * never builds up.
     */
    private final RectF bounds = new RectF();

    public PinProgressButton(Context context) {
        this(context, null);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int brand = context.getResources().getColor(R.color.app_brand_colour);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp, for example 6px at density 2.0.
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFB0BEC5);
        progressPaint.setColor(brand);
        centrePaint.setColor(Color.WHITE);
        // A plain View ignores taps unless it is made clickable.
        setClickable(true);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped. For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by the full stroke width keeps the ring
        // from being clipped at the view's edges.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Multiplying by 360f first
        // keeps the fraction, so 1 gives 3.6 degrees and 40 gives 144. useCenter true draws a
        // filled wedge rather than a bare arc.
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, progressPaint);
        if (checked) {
            // Shrinking each side by a third leaves the middle third. A 90px ring gets a 30px dot,
            // drawn over the wedge.
            bounds.inset(bounds.width() / 3, bounds.height() / 3);
            canvas.drawOval(bounds, centrePaint);
        }
    }
}
