package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of invitations. */
public final class a extends DataBuffer {
    public a(DataHolder holder) {
        super(holder);
    }
}
