/*
 * Builds an empty or error placeholder in code: a square image above a centred message. Every size
 * is derived from a single 24dp padding. Callers swap only the text and the picture.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list's empty or error state: a picture above a message, centred where the list would be.
 */
public class ListErrorView extends LinearLayout {

    private final ImageView image;
    private final TextView message;

    /**
     * Only the XML-inflation constructor exists, so this view is meant to be declared in layouts.
     */
    public ListErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 24dp to pixels. At density 2.0 this gives 48px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        image = new ImageView(context);
        // The image is a square four paddings wide, 96dp. At density 2.0 that is 192px.
        addView(image, new LayoutParams(padding * 4, padding * 4));

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        // A bare number in setTextSize is read as sp, so the text follows the user's font scale.
        message.setTextSize(16);
        message.setTextColor(0xFF424242);
        // Half a padding, 12dp, of space between the image and the text.
        message.setPadding(0, padding / 2, 0, 0);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(int stringRes) {
        message.setText(stringRes);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setImage(int drawableRes) {
        image.setImageResource(drawableRes);
    }
}
