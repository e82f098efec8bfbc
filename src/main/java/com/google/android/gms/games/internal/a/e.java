package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.internal.d_2;

/**
 * Every request here is built on a client wrapper and sends itself as the callback, so its result
 * comes back to the same object.
 */
public final class e implements com.google.android.gms.games.e {
    @Override
    public Game a(com.google.android.gms.common.api.g apiClient) {
        return com.google.android.gms.games.c.a(apiClient).w();
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.e.d> b(com.google.android.gms.common.api.g apiClient) {
        // Passing this lets the client deliver the outcome to this request, or to a(Status) if the
        // request fails.
        return apiClient.a(new e.d(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this);
            }
        });
    }

    /**
     * Built with a null client. On failure it returns a result that holds only the status.
     */
    abstract static class c extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.e.c a(Status status) {
            return new com.google.android.gms.games.e.c() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void d() {}
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            // Routes the untyped hook to the typed a(Status), so both return the same object.
            return a(status);
        }

        protected c() {
            // No client is passed up, so subclasses get none from this constructor.
            super(null);
        }
    }

    abstract static class a extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.e.a a(Status status) {
            return new com.google.android.gms.games.e.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void d() {}
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }

        protected a() {
            super(null);
        }
    }

    abstract static class b extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.e.b a(Status status) {
            return new com.google.android.gms.games.e.b() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void d() {}
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }

        protected b() {
            super(null);
        }
    }

    /**
     * The private constructor limits creation to code inside e.
     */
    private abstract static class d extends com.google.android.gms.games.c.a {
        private d(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        // On failure the result carries an empty data buffer.
        public com.google.android.gms.games.e.d a(Status status) {
            return new com.google.android.gms.games.e.d() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.a_2 b() {
                    // A fresh buffer is built on each call to b(), so no two calls share an
                    // instance.
                    return new com.google.android.gms.games.a_2(DataHolder.b(14));
                }

                @Override
                public void d() {}
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            // Keeps the generic and typed failure paths on one builder.
            return a(status);
        }
    }
}
