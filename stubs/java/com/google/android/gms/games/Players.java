/*
 * Declares signatures only; each load call returns a PendingResult whose await gives a
 * LoadPlayersResult holding a PlayerBuffer.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Stand-in for the Play services client: the players API and its results. */
public interface Players {
    Intent a(GoogleApiClient apiClient, Player player);

    PendingResult<LoadPlayersResult> a(GoogleApiClient apiClient, int pageSize);

    PendingResult<LoadPlayersResult> a(GoogleApiClient apiClient, int pageSize, boolean forceReload);

    PendingResult<LoadPlayersResult> a(GoogleApiClient apiClient, String playerId);

    PendingResult<LoadPlayersResult> a(GoogleApiClient apiClient, String playerId, boolean forceReload);

    PendingResult<LoadPlayersResult> a(GoogleApiClient apiClient, boolean forceReload);

    String a(GoogleApiClient apiClient);

    PendingResult<LoadPlayersResult> b(GoogleApiClient apiClient, int pageSize);

    PendingResult<LoadPlayersResult> b(GoogleApiClient apiClient, int pageSize, boolean forceReload);

    Player b(GoogleApiClient apiClient);

    Intent c(GoogleApiClient apiClient);

    interface LoadPlayersResult extends Result {
        PlayerBuffer b();

        void d();
    }

    interface a extends Result {
    }

    interface c extends Result {
        boolean b();

        boolean c();
    }

    interface d extends Result {
    }

    interface f extends Result {
    }
}
