package com.google.android.gms.maps.model;

/** Stand-in for the Play services client: keeps the renderer's second factory delegate once maps are initialized. */
public final class b {
    private static com.google.android.gms.maps.model.internal.a delegate;

    private b() {
    }

    public static void a(com.google.android.gms.maps.model.internal.a factory) {
        delegate = com.google.android.gms.common.internal.aa.a(factory);
    }

    /** Whether maps were initialized. */
    public static boolean isInitialized() {
        return delegate != null;
    }
}
