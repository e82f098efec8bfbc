package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.List;

/** Stand-in for the Play services client: the turn-based multiplayer API and its results. */
public interface g {
    Intent a(com.google.android.gms.common.api.g apiClient);

    Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers);

    Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers, boolean allowAutomatch);

    void c(com.google.android.gms.common.api.g apiClient, String invitationId);

    void d(com.google.android.gms.common.api.g apiClient, String invitationId);

    void h(com.google.android.gms.common.api.g apiClient, String matchId);

    int c(com.google.android.gms.common.api.g apiClient);

    void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.turnbased.b listener);

    void b(com.google.android.gms.common.api.g apiClient);

    h<g.a> g(com.google.android.gms.common.api.g apiClient, String matchId);

    h<g.b> b(com.google.android.gms.common.api.g apiClient, String invitationId);

    h<g.b> a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.turnbased.d config);

    h<g.b> a(com.google.android.gms.common.api.g apiClient, String matchId);

    h<g.c> f(com.google.android.gms.common.api.g apiClient, String matchId);

    h<g.c> a(com.google.android.gms.common.api.g apiClient, String matchId, String pendingParticipantId);

    h<g.d> i(com.google.android.gms.common.api.g apiClient, String matchId);

    h<g.e> a(com.google.android.gms.common.api.g apiClient, int invitationSortOrder, int[] matchTurnStatuses);

    h<g.e> a(com.google.android.gms.common.api.g apiClient, int[] matchTurnStatuses);

    h<g.f> e(com.google.android.gms.common.api.g apiClient, String matchId);

    h<g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] matchData, String pendingParticipantId);

    h<g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] matchData, String pendingParticipantId, List<ParticipantResult> results);

    h<g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] matchData, String pendingParticipantId, ParticipantResult... results);

    h<g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] matchData, List<ParticipantResult> results);

    h<g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] matchData, ParticipantResult... results);

    /** The cancelled match's id. */
    interface a extends k {
        String b();
    }

    /** A started match. */
    interface b extends k {
        TurnBasedMatch b();
    }

    /** A match left. */
    interface c extends k {
        TurnBasedMatch b();
    }

    /** A loaded match. */
    interface d extends k {
        TurnBasedMatch b();
    }

    /** The loaded matches. */
    interface e extends k {
        com.google.android.gms.games.multiplayer.turnbased.a b();

        void d();
    }

    /** An updated match. */
    interface f extends k {
        TurnBasedMatch b();
    }
}
