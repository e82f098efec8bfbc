/*
 * Declares leaderboard calls on a client g: three return Intents, two take a score and return
 * nothing, and the rest return h pending results whose types a to d extend k.
 */
package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;

/** Stand-in for the Play services client: the leaderboards API and its results. */
public interface m {
    Intent a(g apiClient);

    Intent a(g apiClient, String leaderboardId);

    Intent a(g apiClient, String leaderboardId, int timeSpan);

    h<m.c> a(g apiClient, com.google.android.gms.games.a.f buffer, int maxResults, int pageDirection);

    h<m.b> a(g apiClient, String leaderboardId, int span, int leaderboardCollection);

    h<m.c> a(g apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults);

    h<m.c> a(g apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload);

    h<m.a> a(g apiClient, String leaderboardId, boolean forceReload);

    h<m.a> a(g apiClient, boolean forceReload);

    void a(g apiClient, String leaderboardId, long score);

    void a(g apiClient, String leaderboardId, long score, String scoreTag);

    h<m.c> b(g apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults);

    h<m.c> b(g apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload);

    h<m.d> b(g apiClient, String leaderboardId, long score);

    h<m.d> b(g apiClient, String leaderboardId, long score, String scoreTag);

    /** The loaded leaderboards. */
    interface a extends k {
        com.google.android.gms.games.a.b b();

        void d();
    }

    /** The player's score on one leaderboard. */
    interface b extends k {
        com.google.android.gms.games.a.e b();
    }

    /** A leaderboard and a page of its scores. */
    interface c extends k {
        com.google.android.gms.games.a.a b();

        com.google.android.gms.games.a.f c();

        void d();
    }

    /** The submitted score. */
    interface d extends k {
        com.google.android.gms.games.a.n b();

        void d();
    }
}
