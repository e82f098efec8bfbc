package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of snapshot metadata. */
public final class c extends DataBuffer {
    public c(DataHolder holder) {
        super(holder);
    }
}
