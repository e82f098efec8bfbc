package com.google.android.gms.maps.internal;

/** Stand-in for the Play services client: the renderer's first factory delegate, handed to {@link com.google.android.gms.maps.b}. */
public interface a {
}
