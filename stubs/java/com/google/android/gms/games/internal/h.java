package com.google.android.gms.games.internal;

import android.util.Log;

/** Stand-in for the Play services client: the games log. */
public final class h {
    private h() {
    }

    public static void a(String tag, String message) {
        Log.w(tag, message);
    }
}
