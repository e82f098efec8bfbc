package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.d_2;

/** Stand-in for the Play services client: {@link c} under its other name. */
public final class Games {
    private Games() {
    }

    public static d_2 a(GoogleApiClient apiClient) {
        return c.a(apiClient);
    }

    public static d_2 a(GoogleApiClient apiClient, boolean required) {
        return c.a(apiClient, required);
    }

    /** The games request base under its other name. */
    public abstract static class a extends c.a {
        public a(GoogleApiClient apiClient) {
            super(apiClient);
        }
    }
}
