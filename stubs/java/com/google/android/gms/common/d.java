package com.google.android.gms.common;

/** Stand-in for the Play services client: the checked error raised when a service cannot be loaded. */
public class d extends Exception {
    /** The error code that callers report. */
    public final int a;

    public d(int errorCode) {
        super("service unavailable: " + errorCode);
        this.a = errorCode;
    }
}
