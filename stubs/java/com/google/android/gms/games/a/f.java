package com.google.android.gms.games.a;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of leaderboard scores. */
public final class f extends DataBuffer {
    public f(DataHolder holder) {
        super(holder);
    }
}
