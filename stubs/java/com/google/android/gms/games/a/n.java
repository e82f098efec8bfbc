package com.google.android.gms.games.a;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of submitted scores. */
public final class n extends DataBuffer {
    public n(DataHolder holder) {
        super(holder);
    }
}
