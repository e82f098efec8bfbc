package com.google.android.gms.common.internal;

import android.os.Looper;

/** Stand-in for the Play services client: argument and thread checks. */
public final class aa {
    private aa() {
    }

    /** Returns the reference, which must not be null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** Throws with the message unless called on the main thread. */
    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
