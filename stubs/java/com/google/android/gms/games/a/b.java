package com.google.android.gms.games.a;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of leaderboards. */
public final class b extends DataBuffer {
    public b(DataHolder holder) {
        super(holder);
    }
}
