package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

/** Stand-in for the Play services client: the notifications API and its status-only results. */
public interface Notifications {
    void a(GoogleApiClient apiClient);

    void a(GoogleApiClient apiClient, int notificationTypes);

    interface a extends Result {
    }

    interface b extends Result {
    }

    interface c extends Result {
    }

    interface d extends Result {
    }
}
