package com.dorvavo.magclonerreader.reader.history;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.google.gson.Gson;

/**
 * The issue last opened in a reader, kept in the preferences as its JSON.
 */
public class LastReadIssue {

    private static final String KEY = "lastreadissue";

    public static void save(Context context, Issue issue) {
        PrefsStore.getEditor(context).putString(KEY, new Gson().toJson(issue)).commit();
    }

    /**
     * Null when no issue was opened yet.
     */
    public static Issue load(Context context) {
        String json = PrefsStore.getPrefs(context).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, Issue.class);
    }
}
