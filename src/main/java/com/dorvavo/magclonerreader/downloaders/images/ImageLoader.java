package com.dorvavo.magclonerreader.downloaders.images;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvavo.magclonerreader.network.ImageRequest;

/**
 * Loads cover and page images from their URLs into ImageViews, one shared queue for the app.
 * Volley keeps answers in its disk cache as their headers allow.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private RequestQueue requestQueue;

    private ImageLoader(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public ImageRequest loadImage(String url, ImageView imageView) {
        return loadImage(url, imageView, false);
    }

    public ImageRequest loadImage(String url, ImageView imageView, boolean skipCache) {
        return loadImage(url, imageView, skipCache, 0, 0);
    }

    /**
     * @param skipCache fetch the image again instead of taking it from the cache
     * @param maxWidth  0 for any width
     * @param maxHeight 0 for any height
     */
    public ImageRequest loadImage(String url, ImageView imageView, boolean skipCache, int maxWidth, int maxHeight) {
        ImageRequest request = new ImageRequest(url, imageView, maxWidth, maxHeight);
        request.setShouldCache(!skipCache);
        requestQueue.add(request);
        return request;
    }
}
