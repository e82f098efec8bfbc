package com.dorvavo.magclonerreader.downloaders.storage;

import android.content.Context;

import com.dorvavo.magclonerreader.util.PrefsStore;

import java.io.File;

/**
 * The folders the app keeps its files in. Issues are stored under the folder the user chose
 * (PrefsStore's storage location, by default the app's external files folder), each in
 * {titleGuid}/{issueId}/; the same folder holds store_cache (stored API answers) and galleries.
 */
public class DownloadStorage {

    private static final String CACHE_FOLDER = "store_cache";

    public static File getDefaultDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getStorageDir(Context context) {
        File dir = new File(PrefsStore.getStorageLocation(context));
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir(Context context) {
        return new File(getStorageDir(context), CACHE_FOLDER);
    }

    /**
     * Files handed to other apps, such as a shared image. They go out as content URIs of the app's
     * FileProvider, whose res/xml/share_paths names this folder.
     */
    public static File getTempDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return dir;
    }
}
