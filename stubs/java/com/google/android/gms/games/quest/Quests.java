package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Stand-in for the Play services client: the quests API and its results. */
public interface Quests {
    Intent a(GoogleApiClient apiClient, String questId);

    Intent a(GoogleApiClient apiClient, int[] questSelectors);

    PendingResult<Quests.b> a(GoogleApiClient apiClient, String questId, String milestoneId);

    PendingResult<LoadQuestsResult> a(GoogleApiClient apiClient, boolean forceReload, String... questIds);

    PendingResult<LoadQuestsResult> a(GoogleApiClient apiClient, int[] questSelectors, int sortOrder, boolean forceReload);

    void a(GoogleApiClient apiClient);

    void a(GoogleApiClient apiClient, QuestUpdateListener listener);

    PendingResult<Quests.a> b(GoogleApiClient apiClient, String questId);

    void c(GoogleApiClient apiClient, String questId);

    interface LoadQuestsResult extends Result {
        QuestBuffer b();

        void d();
    }

    /** The accepted quest. */
    interface a extends Result {
        Quest b();
    }

    /** The claimed milestone and its quest. */
    interface b extends Result {
        Milestone b();

        Quest c();
    }
}
