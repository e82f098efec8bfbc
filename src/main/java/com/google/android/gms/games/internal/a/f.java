/*
 * Implements the multiplayer interface. Request methods wrap one client call in a subclass of a
 * and hand it to apiClient.a. a turns a bare Status into a result whose b() is a new multiplayer.a
 * over DataHolder.b(14). Listener registration and B() bypass requests: they use the client
 * fetched with false and do nothing when it is null.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.d_2;

public final class f implements com.google.android.gms.games.multiplayer.c {
    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient) {
        return com.google.android.gms.games.c.a(apiClient).A();
    }

    /**
     * sortOrder is read inside the override, so it reaches client.a alongside the request object
     * itself.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.c.a> a(com.google.android.gms.common.api.g apiClient,
            int sortOrder) {
        return apiClient.a(new f.a(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, sortOrder);
            }
        });
    }

    /**
     * The listener first goes through apiClient.a and the value that returns is what client.a
     * gets; with a null client the listener is dropped and no error is raised.
     */
    @Override
    public void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.e listener) {
        d_2 client = com.google.android.gms.games.c.a(apiClient, false);
        if (client != null) {
            client.a(apiClient.a(listener));
        }
    }

    @Override
    public void b(com.google.android.gms.common.api.g apiClient) {
        d_2 client = com.google.android.gms.games.c.a(apiClient, false);
        if (client != null) {
            client.B();
        }
    }

    /**
     * Same as a(apiClient, 0): the sort order is fixed at 0.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.c.a> c(com.google.android.gms.common.api.g apiClient) {
        return a(apiClient, 0);
    }

    /**
     * Package-private constructor, so the anonymous request in a(apiClient, sortOrder) and the f$
     * subclasses can all extend it.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        a(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        // On failure the result carries an empty data buffer.
        public com.google.android.gms.games.multiplayer.c.a a(Status status) {
            return new com.google.android.gms.games.multiplayer.c.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.multiplayer.a b() {
                    return new com.google.android.gms.games.multiplayer.a(DataHolder.b(14));
                }

                @Override
                public void d() {}
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    /**
     * Built with null instead of an api client; forwards val$a and val$b to client.e.
     */
    static class f$2 extends f.a {
        String val$a;
        int val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.e(this, val$a, val$b);
        }

        protected f$2() {
            super(null);
        }
    }

    /**
     * Forwards only val$a, to client.n, and is also built with a null api client.
     */
    static class f$3 extends f.a {
        String val$a;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.n(this, val$a);
        }

        protected f$3() {
            super(null);
        }
    }
}
