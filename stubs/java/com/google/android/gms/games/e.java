package com.google.android.gms.games;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;

/** Stand-in for the Play services client: the game metadata API and its results. */
public interface e {
    Game a(g apiClient);

    h<e.d> b(g apiClient);

    interface a extends k {
        void d();
    }

    interface b extends k {
        void d();
    }

    interface c extends k {
        void d();
    }

    /** The loaded games. */
    interface d extends k {
        com.google.android.gms.games.a_2 b();

        void d();
    }
}
