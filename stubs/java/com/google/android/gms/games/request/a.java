package com.google.android.gms.games.request;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of game requests. */
public final class a extends DataBuffer {
    public a(DataHolder holder) {
        super(holder);
    }
}
