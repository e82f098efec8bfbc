package com.google.android.gms.common.api;

/** Stand-in for the Play services client: the outcome of a request, with its status. */
public interface Result {
    Status a();
}
