package com.google.android.gms.common.api;

/** Stand-in for the Play services client: holds a listener registered through the client. */
public final class r<L> {
    private final L listener;

    r(L listener) {
        this.listener = listener;
    }

    public L get() {
        return listener;
    }
}
