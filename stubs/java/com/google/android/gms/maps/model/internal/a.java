package com.google.android.gms.maps.model.internal;

/** Stand-in for the Play services client: the renderer's second factory delegate, handed to {@link com.google.android.gms.maps.model.b}. */
public interface a {
}
