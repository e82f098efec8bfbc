package com.google.android.gms.common.api;

/** Stand-in for the Play services client: the client under its other name ({@link g}). */
public class GoogleApiClient extends g {
    public GoogleApiClient(b.b_2 service) {
        super(service);
    }
}
