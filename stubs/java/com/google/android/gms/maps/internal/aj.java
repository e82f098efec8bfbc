package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.Parcelable;

/** Stand-in for the Play services client: puts a value into a bundle bound for the renderer. */
public final class aj {
    private aj() {
    }

    public static void a(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
