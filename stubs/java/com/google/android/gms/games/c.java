package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.b;
import com.google.android.gms.games.internal.d_2;

/** Stand-in for the Play services client: finds the games service of a client, and the games request base. */
public final class c {
    private c() {
    }

    /** The games service of a connected client; throws IllegalStateException when not connected. */
    public static d_2 a(com.google.android.gms.common.api.g apiClient) {
        return a(apiClient, true);
    }

    /** The games service of a connected client, or null. */
    public static d_2 a(com.google.android.gms.common.api.g apiClient, boolean required) {
        if (apiClient == null || !(apiClient.getService() instanceof d_2)) {
            if (required) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            return null;
        }
        return (d_2) apiClient.getService();
    }

    /** A games request: the games service runs it and answers through {@link #setResult}. */
    public abstract static class a extends b {
        public a(com.google.android.gms.common.api.g apiClient) {
        }

        protected abstract void a(d_2 client) throws RemoteException;

        @Override
        protected void a(b.b_2 client) throws RemoteException {
            a((d_2) client);
        }
    }
}
