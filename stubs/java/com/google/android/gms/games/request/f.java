package com.google.android.gms.games.request;

/** Stand-in for the Play services client: a listener for received game requests. */
public interface f {
}
