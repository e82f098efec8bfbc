package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for the Play services client: {@link MapsInitializer#initialize} under its other name. */
public final class g {
    private g() {
    }

    public static int a(Context context) {
        return MapsInitializer.initialize(context);
    }
}
