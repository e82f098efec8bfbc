package com.dorvavo.magclonerreader.network;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

/**
 * Class to handle image fetches at a low request priority.
 */
public class BitmapRequest extends Request {

    /**
     * Socket timeout in milliseconds for image requests
     */
    private static final int IMAGE_TIMEOUT_MS = 1000;

    /**
     * Default number of retries for image requests
     */
    private static final int MAX_RETRIES = 2;

    /**
     * Default backoff multiplier for image requests
     */
    private static final float BACKOFF_MULTIPLIER = 2f;

    private static final String TAG = "MCImageRequest";

    /**
     * What a view keeps of a pending image load, to cancel it when the view is reused.
     */
    public interface Handle {
        void cancel();
    }

    private final Response.Listener<Bitmap> mListener;

    private final int mMaxWidth;
    private final int mMaxHeight;

    /**
     * Hands the result to deliverBitmap, so a subclass can change delivery by overriding that one
     * method.
     */
    @Override
    protected void deliverResponse(Object response) {
        deliverBitmap((Bitmap) response);
    }

    /**
     * Decoding lock so that we don't decode more than one image at a time (to avoid OOM's)
     */
    private static final Object LOCK = new Object();

    /**
     * Creates a new image request. The maximum width and height are stored but
     * not applied when decoding.
     *
     * @param url       URL of the image
     * @param listener  Listener to receive the decoded bitmap
     * @param maxWidth  Maximum width of the bitmap
     * @param maxHeight Maximum height of the bitmap
     * @param errorListener Error listener
     */
    public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // Apply the retry policy
        setRetryPolicy(new com.android.volley.DefaultRetryPolicy(IMAGE_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }


    /**
     * Every instance reports LOW, whatever the image size.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.LOW;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary      Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio with secondary dimension
     * @param maxSecondary    Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
     * @param actualPrimary   Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * LOCK is static, so decodes from every BitmapRequest run one at a time, not one per request.
     * An OutOfMemoryError raised while decoding is caught here and wrapped in a ParseError, so it
     * does not escape the thread running the parse.
     */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (LOCK) {
            try {
                return parseResponse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * For us to use the in-built image decoder using Android's BitmapFactory.decodeByteArray(..),
     * the 2 first bytes must be some specific values - otherwise nothing gets decoded at all.
     * For JPEG's the first 2 bytes must be (-1, -40)
     * For PNG's the first 2 bytes must be (-119,  80)
     */
    private Response<Bitmap> parseResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // inPurgeable lets older Android versions reclaim the pixel memory under pressure; from
        // Lollipop on the platform ignores it.
        decodeOptions.inPurgeable = true;
        Bitmap bitmap = decodeBitmap(data, decodeOptions);

        // decodeByteArray returns null for bytes it cannot decode; that case gets its own response
        // without a bitmap, so no null bitmap is passed on from here.
        if (bitmap == null) {
            return Response.error(new ParseError());
        } else {
            return Response.success(bitmap, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Bytes 2 and 3 of a PNG signature are 'N' and 'G'; any other input is treated as JPEG. PNG
     * keeps ARGB_8888 for its alpha channel at 4 bytes per pixel. JPEG has no alpha and uses
     * RGB_565 at 2 bytes per pixel, so a 1000x1500 page takes 3,000,000 bytes instead of
     * 6,000,000.
     */
    private Bitmap decodeBitmap(byte[] data, BitmapFactory.Options decodeOptions) {
        // If it is a PNG image
        if (data[2] == 'N' && data[3] == 'G') {
            data[0] = (byte) 0x89;
            data[1] = (byte) 0x50;
            decodeOptions.inPreferredConfig = Config.ARGB_8888;
        }
        // if its a JPEG image
        else {
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xD8;
            // Mask out any need for Alpha
            decodeOptions.inPreferredConfig = Config.RGB_565;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    /**
     * Delivers the decoded bitmap to the listener.
     */
    protected void deliverBitmap(Bitmap response) {
        mListener.onResponse(response);
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap
     * that will not result in the scaling past the desired dimensions.
     *
     * @param actualWidth   Actual width of the bitmap
     * @param actualHeight  Actual height of the bitmap
     * @param desiredWidth  Desired width of the bitmap
     * @param desiredHeight Desired height of the bitmap
     */
    static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Example: a 1000x800 image with a 300x300 target gives ratios 3.33 and 2.67. The smaller
        // one, 2.67, caps the result at 2, so neither side drops below its target. Only powers of
        // two are returned, and 1 when the image is no larger than the target.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }
}
