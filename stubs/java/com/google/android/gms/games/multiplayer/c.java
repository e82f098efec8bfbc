package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;

/** Stand-in for the Play services client: the invitations API and its result. */
public interface c {
    Intent a(g apiClient);

    h<c.a> a(g apiClient, int sortOrder);

    void a(g apiClient, com.google.android.gms.games.multiplayer.e listener);

    void b(g apiClient);

    h<c.a> c(g apiClient);

    /** The loaded invitations. */
    interface a extends k {
        com.google.android.gms.games.multiplayer.a b();

        void d();
    }
}
