package com.google.android.gms.common.api;

/** Stand-in for the Play services client: the result type under its other name ({@link Result}). */
public interface k extends Result {
}
