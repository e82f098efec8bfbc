package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of games. */
public final class a_2 extends DataBuffer {
    public a_2(DataHolder holder) {
        super(holder);
    }
}
