package com.dorvavo.magclonerreader.data;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The custom (phone) edition of an issue: fetched from the server, and kept in IssueTracker's
 * response store under its URL so that screens can read it without the network.
 */
public class CustomIssueRepository {

    private Context context;

    public CustomIssueRepository(Context context) {
        this.context = context;
    }

    /**
     * The kept custom edition, or null when it was never fetched. Reads only the device.
     */
    public CustomIssue getCustomIssue(Issue issue) {
        try {
            String json = IssueTracker.loadResponse(context, MagazineApi.getInstance(context).getCustomIssueUrl(context, issue));
            return json == null ? null : new Gson().fromJson(json, CustomIssue.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the custom edition and keeps it; offline, or when the server has none, the kept
     * one. Not on the main thread.
     */
    public CustomIssue fetchIssue(Issue issue) {
        String url = MagazineApi.getInstance(context).getCustomIssueUrl(context, issue);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                String json = out.toString("UTF-8");
                CustomIssue customIssue = new Gson().fromJson(json, CustomIssue.class);
                if (customIssue != null && customIssue.getScrollPages() != null) {
                    IssueTracker.saveResponse(context, url, json);
                    return customIssue;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCustomIssue(issue);
    }
}
