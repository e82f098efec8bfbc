/*
 * Keeps the images of gallery pickers on disk as galleries/{Id}.bin under the storage folder.
 * download fetches an image only when its file is missing, then proves the file decodes with
 * BitmapLoader, deleting any file that fails so the next call fetches it again; deleteImage
 * removes one image's file.
 */
package com.dorvavo.magclonerreader.downloaders.gallery;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the images of gallery pickers in the storage folder's galleries/, one file per image id.
 */
public class GalleryImageDownloader {

    private static final String GALLERY_FOLDER = "galleries";

    /**
     * Downloads the image unless it is already stored.
     *
     * @return true when the stored file decodes as a picture; a file that does not is deleted
     */
    public static boolean download(Context context, IssueGalleryImage image, BitmapLoader bitmapLoader) {
        // A file already on disk is not fetched again, but it is still checked below.
        File file = getImageFile(context, image);
        if (!file.exists()) {
            try {
                fetch(image.ImageUrl, file);
            } catch (IOException e) {
                // A fetch that fails part way can leave a partial file; deleting it keeps the
                // exists check from treating it as stored.
                file.delete();
                return false;
            }
        }
        // Sample size 8 decodes at an eighth of the width and height, which is enough to show the
        // bytes are a picture while using little memory.
        if (bitmapLoader.loadBitmap(file, 8) == null) {
            file.delete();
            return false;
        }
        return true;
    }

    public static void deleteImage(Context context, IssueGalleryImage image) {
        getImageFile(context, image).delete();
    }

    private static File getImageFile(Context context, IssueGalleryImage image) {
        return new File(new File(DownloadStorage.getStorageDir(context), GALLERY_FOLDER), image.Id + ".bin");
    }

    private static void fetch(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The answer code is checked before the file is opened, so an answer other than 200
            // creates no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
