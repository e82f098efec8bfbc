package com.google.android.gms.maps;

/** Stand-in for the Play services client: a map, over the renderer's map delegate. */
public final class c {
    private final com.google.android.gms.maps.internal.b delegate;

    public c(com.google.android.gms.maps.internal.b delegate) {
        this.delegate = delegate;
    }

    com.google.android.gms.maps.internal.b a() {
        return delegate;
    }
}
