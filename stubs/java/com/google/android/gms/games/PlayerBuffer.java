package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of players. */
public final class PlayerBuffer extends DataBuffer {
    public PlayerBuffer(DataHolder holder) {
        super(holder);
    }
}
