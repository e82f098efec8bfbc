package com.dorvavo.magclonerreader.downloaders.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a stored page or image file. Like BitmapRequest, it first writes the JPEG or PNG
 * signature into bytes 0-1, which the .bin files may not hold.
 */
public class BitmapLoader {

    /**
     * @param sampleSize 1 for the full size, 2 for half the width and height, and so on
     * @return the picture, or null when the file cannot be read or decoded
     */
    public Bitmap loadBitmap(File file, int sampleSize) {
        byte[] data;
        try {
            InputStream in = new FileInputStream(file);
            try {
                data = new byte[(int) file.length()];
                int length = 0;
                int count;
                while (length < data.length && (count = in.read(data, length, data.length - length)) > 0) {
                    length += count;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (data.length < 4) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        if (data[2] == 'N' && data[3] == 'G') {
            data[0] = (byte) 0x89;
            data[1] = (byte) 0x50;
        } else {
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xD8;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
