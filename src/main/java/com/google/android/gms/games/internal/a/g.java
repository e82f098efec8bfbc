/*
 * Implements the leaderboard interface. Intent methods call straight into the client object from
 * com.google.android.gms.games.c.a. Each loader builds an anonymous subclass of a, b or c whose
 * a(d_2) forwards the captured arguments, passes it to apiClient.a and returns the resulting h.
 * Score submission comes in two forms: a fire-and-forget call on the client fetched with false,
 * and a request sent through apiClient.b. From a bare Status, each base builds a typed result
 * whose data accessor returns either a new buffer over DataHolder.b(14) or null, so callers must
 * check which type they hold.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.d_2;

public final class g implements com.google.android.gms.games.a.m {
    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient) {
        return com.google.android.gms.games.c.a(apiClient).x();
    }

    /**
     * Delegates with -1 as the time span: a(c, id) runs as a(c, id, -1), which reaches the client
     * as a(id, -1).
     */
    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient, String leaderboardId) {
        return a(apiClient, leaderboardId, -1);
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient, String leaderboardId, int timeSpan) {
        return com.google.android.gms.games.c.a(apiClient).a(leaderboardId, timeSpan);
    }

    /**
     * Takes an existing buffer, maxResults and pageDirection, and passes all three on unchanged
     * after the request object.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.c> a(com.google.android.gms.common.api.g apiClient,
            com.google.android.gms.games.a.f buffer, int maxResults, int pageDirection) {
        return apiClient.a(new g.c(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, buffer, maxResults, pageDirection);
            }
        });
    }

    /**
     * Supplies null in the second position, so the five-argument client.a receives the request,
     * null, then the caller's three values.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.b> a(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, int span, int leaderboardCollection) {
        return apiClient.a(new g.b(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, null, leaderboardId, span, leaderboardCollection);
            }
        });
    }

    /**
     * Defaults forceReload to false; for example, a(c, id, s, col, 25) runs as a(c, id, s, col,
     * 25, false).
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.c> a(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return a(apiClient, leaderboardId, span, leaderboardCollection, maxResults, false);
    }

    /**
     * Takes the same parameters as the six-argument b(...) below and differs only in calling
     * client.a instead of client.b.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.c> a(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return apiClient.a(new g.c(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, leaderboardId, span, leaderboardCollection, maxResults, forceReload);
            }
        });
    }

    /**
     * Both forceReload overloads share base g.a. This one calls the three-argument client.b with
     * the id, and the next one leaves the id out.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.a> a(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, boolean forceReload) {
        return apiClient.a(new g.a(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.b(this, leaderboardId, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.a> a(com.google.android.gms.common.api.g apiClient,
            boolean forceReload) {
        return apiClient.a(new g.a(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.b(this, forceReload);
            }
        });
    }

    @Override
    public void a(com.google.android.gms.common.api.g apiClient, String leaderboardId, long score) {
        // Passes a null tag through the four-argument overload below.
        a(apiClient, leaderboardId, score, null);
    }

    // Submits without a result callback; a dead service is only logged.
    @Override
    public void a(com.google.android.gms.common.api.g apiClient, String leaderboardId, long score, String scoreTag) {
        // Fetched with false: if no client comes back, the score is dropped without logging,
        // unlike the RemoteException path.
        d_2 client = com.google.android.gms.games.c.a(apiClient, false);
        if (client != null) {
            try {
                client.a(null, leaderboardId, score, scoreTag);
            } catch (RemoteException e) {
                com.google.android.gms.games.internal.h.a("LeaderboardsImpl", "service died");
            }
        }
    }

    /**
     * Defaults forceReload to false, like the matching a(...) overload but ending in client.b.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.c> b(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return b(apiClient, leaderboardId, span, leaderboardCollection, maxResults, false);
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.c> b(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return apiClient.a(new g.c(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.b(this, leaderboardId, span, leaderboardCollection, maxResults, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.d> b(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, long score) {
        // Defaults the tag to null and goes through the overload below.
        return b(apiClient, leaderboardId, score, null);
    }

    /**
     * Unlike every other request in this class, this object goes to apiClient.b rather than
     * apiClient.a; its result type is m.d.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.a.m.d> b(com.google.android.gms.common.api.g apiClient,
            String leaderboardId, long score, String scoreTag) {
        return apiClient.b(new g.d(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, leaderboardId, score, scoreTag);
            }
        });
    }

    /**
     * Protected, unlike the other bases, and extended here only by the score request above; from a
     * bare Status its b() wraps DataHolder.b(14) in a new a.n on each call.
     */
    protected abstract static class d extends com.google.android.gms.games.c.a {
        protected d(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.a.m.d a(Status status) {
            return new com.google.android.gms.games.a.m.d() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.a.n b() {
                    return new com.google.android.gms.games.a.n(DataHolder.b(14));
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
     * Shared by the three score-page loads. From a bare Status, b() returns null while c() returns
     * a fresh buffer, so code that reads b() on this result must handle null.
     */
    abstract static class c extends com.google.android.gms.games.c.a {
        private c(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.a.m.c a(Status status) {
            return new com.google.android.gms.games.a.m.c() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.a.a b() {
                    return null;
                }

                @Override
                public com.google.android.gms.games.a.f c() {
                    return new com.google.android.gms.games.a.f(DataHolder.b(14));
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
     * Used only by the single-leaderboard load through the five-argument client.a. Its Status-only
     * result returns null from b() and, unlike the other bases, defines no d().
     */
    private abstract static class b extends com.google.android.gms.games.c.a {
        private b(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.a.m.b a(Status status) {
            return new com.google.android.gms.games.a.m.b() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.a.e b() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    /**
     * Base for the two forceReload overloads and for g$10 and g$11; from a bare Status, b() wraps
     * DataHolder.b(14) in a new a.b.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        a(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.a.m.a a(Status status) {
            return new com.google.android.gms.games.a.m.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.a.b b() {
                    return new com.google.android.gms.games.a.b(DataHolder.b(14));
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
     * Built with null instead of an api client; forwards val$a and val$b to the three-argument
     * client.c.
     */
    static class g$10 extends g.a {
        String val$a;
        boolean val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.c(this, val$a, val$b);
        }

        protected g$10() {
            super(null);
        }
    }

    /**
     * Passes two strings and a flag to the four-argument client.a; like g$10, it is built with a
     * null api client.
     */
    static class g$11 extends g.a {
        String val$a;
        String val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.a(this, val$a, val$b, val$c);
        }

        protected g$11() {
            super(null);
        }
    }
}
