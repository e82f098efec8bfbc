package com.google.android.gms.maps.internal;

/** Stand-in for the Play services client: a map fragment's lifecycle delegate, which also hands out the map. */
public interface k extends com.google.android.gms.e.a {
    void a(com.google.android.gms.maps.h callback);
}
