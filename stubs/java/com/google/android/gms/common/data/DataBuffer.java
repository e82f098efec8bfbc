package com.google.android.gms.common.data;

/** Stand-in for the Play services client: the base of the typed buffers over a {@link DataHolder}. */
public abstract class DataBuffer {
    private final DataHolder holder;

    protected DataBuffer(DataHolder holder) {
        this.holder = holder;
    }

    public DataHolder getHolder() {
        return holder;
    }
}
