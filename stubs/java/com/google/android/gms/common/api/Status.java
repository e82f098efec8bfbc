package com.google.android.gms.common.api;

/** Stand-in for the Play services client: a request's status code; 0 is success. It is a result in itself. */
public final class Status implements k {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** The status code. */
    public int i() {
        return code;
    }

    @Override
    public Status a() {
        return this;
    }

    @Override
    public String toString() {
        return "Status(" + code + ")";
    }
}
