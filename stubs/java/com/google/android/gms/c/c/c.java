package com.google.android.gms.c.c;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.g;

import java.util.List;

/**
 * Stand-in for the Play services app indexing API (view and view-end of an app page). There is no
 * indexing service on this machine: the calls are accepted through the client and nothing is
 * indexed.
 */
public class c {

    /** The user views the page of appUri, which is also found on the web at webUrl. */
    public static void a(g client, Activity activity, Uri appUri, String title, Uri webUrl, List<?> outLinks) {
    }

    /** The user has left the page of appUri. */
    public static void a(g client, Activity activity, Uri appUri) {
    }
}
