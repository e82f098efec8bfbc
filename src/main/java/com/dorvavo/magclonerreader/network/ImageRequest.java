package com.dorvavo.magclonerreader.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An image fetch whose picture goes straight into an ImageView. ImageLoader returns it so the
 * caller can cancel the load when the view is reused; a cancelled request delivers nothing.
 */
public class ImageRequest extends BitmapRequest implements BitmapRequest.Handle {

    private final ImageView imageView;

    public ImageRequest(String url, ImageView imageView, int maxWidth, int maxHeight) {
        super(url, null, maxWidth, maxHeight, null);
        this.imageView = imageView;
    }

    @Override
    protected void deliverBitmap(Bitmap response) {
        imageView.setImageBitmap(response);
    }
}
