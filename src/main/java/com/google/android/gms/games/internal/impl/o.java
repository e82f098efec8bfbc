/*
 * Implements the turn-based multiplayer interface by turning each request either into a call
 * object handed to googleApiClient or into a direct call on a client looked up from it. Six
 * abstract bases (d, e, b, c, a, f) each build a typed result that carries a given Status and an
 * empty payload, and anonymous or named subclasses override a(d_2) to forward their captured
 * arguments to the matching client method, passing themselves first. The void methods look up the
 * client with false and skip the call when it is null. Convenience overloads fill defaults and
 * convert lists to arrays before reaching the overloads that build calls.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.List;

public final class o implements com.google.android.gms.games.multiplayer.turnbased.g {
    /**
     * Base for the call returned by i(); its status-only result reports a null match, so a caller
     * must check the status before using b().
     */
    private static abstract class d extends com.google.android.gms.games.c.a {
        private d(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.d a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.d() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch b() {
                    return null;
                }
            };
        }

        /**
         * Overrides the hook typed as k by delegating to a(Status), so the generic and the typed
         * paths yield the same result object.
         */
        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    static abstract class e extends com.google.android.gms.games.c.a {
        e(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        /**
         * Status-only result for the e(...) list loads; unlike the other bases, b() returns a
         * value built from a new empty Bundle rather than null, and d() does nothing.
         */
        public com.google.android.gms.games.multiplayer.turnbased.g.e a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.e() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public com.google.android.gms.games.multiplayer.turnbased.a b() {
                    // A new instance is built on every call, so two calls to b() on one result
                    // give two distinct objects.
                    return new com.google.android.gms.games.multiplayer.turnbased.a(new Bundle());
                }

                @Override
                public void d() {
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    /**
     * Shared by b(), both a(...) overloads that return g.b, and the named subclasses o$3 and o$4
     * below.
     */
    static abstract class b extends com.google.android.gms.games.c.a {
        b(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.b a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.b() {

                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch b() {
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
     * Used by f() and the three-argument a(client, matchId, pendingParticipantId); its status-only
     * result also reports a null match.
     */
    private static abstract class c extends com.google.android.gms.games.c.a {
        private c(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.c a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.c() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch b() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    private static abstract class a extends com.google.android.gms.games.c.a {
        /**
         * Kept on the call so the result can name the match it was about even when only a status
         * is available.
         */
        private final String matchId;

        public a(String id, com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
            this.matchId = id;
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.a a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public String b() {
                    // The qualified o.a.this reaches the enclosing call's field from inside the
                    // anonymous result class.
                    return o.a.this.matchId;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    /**
     * Base for every call that sends match data, reached by e() and all the overloads returning
     * g.f.
     */
    private static abstract class f extends com.google.android.gms.games.c.a {
        private f(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.f a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.f() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch b() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g googleApiClient) {
        // Unlike the void methods below, this uses the one-argument lookup and calls z() on its
        // return without a null check.
        return com.google.android.gms.games.c.a(googleApiClient).z();
    }

    @Override
    public void c(com.google.android.gms.common.api.g googleApiClient, String invitationId) {
        // The lookup with false may yield null; the three void methods that follow use this same
        // guard and then do nothing at all.
        d_2 client = com.google.android.gms.games.c.a(googleApiClient, false);
        if (client != null) {
            client.d(invitationId, 1);
        }
    }

    @Override
    public void d(com.google.android.gms.common.api.g googleApiClient, String invitationId) {
        d_2 client = com.google.android.gms.games.c.a(googleApiClient, false);
        if (client != null) {
            client.c(invitationId, 1);
        }
    }

    @Override
    public void h(com.google.android.gms.common.api.g googleApiClient, String matchId) {
        d_2 client = com.google.android.gms.games.c.a(googleApiClient, false);
        if (client != null) {
            client.a(matchId);
        }
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> e(com.google.android.gms.common.api.g googleApiClient, String matchId) {
        // The cast picks the a(client, matchId, byte[], ParticipantResult...) overload, so
        // matchData and the results array both arrive as null rather than as an empty array.
        return a(googleApiClient, matchId, null, (ParticipantResult[]) null);
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.a> g(com.google.android.gms.common.api.g googleApiClient, final String matchId) {
        // matchId is captured twice: the constructor stores it for the result, and the override
        // forwards it to client.f.
        return googleApiClient.b(new o.a(matchId, googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.f(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.b> b(com.google.android.gms.common.api.g googleApiClient, final String invitationId) {
        // Each anonymous call passes itself as the first argument to the client, so the client
        // receives the object that owns the result.
        return googleApiClient.b(new o.b(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.d(this, invitationId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.b> a(com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.multiplayer.turnbased.d matchConfig) {
        return googleApiClient.b(new o.b(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, matchConfig);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.b> a(com.google.android.gms.common.api.g googleApiClient, final String matchId) {
        return googleApiClient.b(new o.b(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.c(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.d> i(com.google.android.gms.common.api.g googleApiClient, final String matchId) {
        // This call and the one in a(client, sortOrder, statuses) are handed to googleApiClient.a,
        // while the other calls in this class go to googleApiClient.b.
        return googleApiClient.a(new o.d(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.g(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g googleApiClient, final int invitationSortOrder, final int[] matchTurnStatuses) {
        return googleApiClient.a(new o.e(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                // Both values are forwarded unchecked; the array is captured by reference, so
                // changing it before the call runs changes what is sent.
                client.a(this, invitationSortOrder, matchTurnStatuses);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g googleApiClient, int[] matchTurnStatuses) {
        // Fills in 0 as the invitation sort order; for example, a(client, new int[]{1}) becomes
        // a(client, 0, new int[]{1}).
        return a(googleApiClient, 0, matchTurnStatuses);
    }

    @Override
    public void a(com.google.android.gms.common.api.g googleApiClient, com.google.android.gms.games.multiplayer.turnbased.b matchUpdateListener) {
        d_2 client = com.google.android.gms.games.c.a(googleApiClient, false);
        if (client != null) {
            // The listener is first passed to googleApiClient.a and the returned value is what the
            // client receives; with no client nothing is registered.
            client.b(googleApiClient.a(matchUpdateListener));
        }
    }

    @Override
    public void b(com.google.android.gms.common.api.g googleApiClient) {
        d_2 client = com.google.android.gms.games.c.a(googleApiClient, false);
        if (client != null) {
            // Calls C() only when a client is present, like the other void methods.
            client.C();
        }
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g googleApiClient, String matchId, byte[] matchData, String pendingParticipantId) {
        // The cast is needed because a bare null would be ambiguous between the List and the
        // varargs five-argument overloads; it selects the varargs one.
        return a(googleApiClient, matchId, matchData, pendingParticipantId, (ParticipantResult[]) null);
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g googleApiClient, String matchId, byte[] matchData, String pendingParticipantId, List<ParticipantResult> results) {
        // A null list stays null instead of becoming an empty array, so the client sees no results
        // rather than zero results.
        ParticipantResult[] resultArray = null;
        if (results != null) {
            // The array is sized from the list, so a list of two results gives an array of length
            // two in the same order.
            resultArray = results.toArray(new ParticipantResult[results.size()]);
        }
        // resultArray is typed ParticipantResult[], which selects the varargs overload below
        // rather than calling this method again.
        return a(googleApiClient, matchId, matchData, pendingParticipantId, resultArray);
    }

    /**
     * With explicit nulls from the overloads above, results reaches client.a as a null array, not
     * an empty one.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g googleApiClient, final String matchId, final byte[] matchData, final String pendingParticipantId, final ParticipantResult... results) {
        return googleApiClient.b(new o.f(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, matchId, matchData, pendingParticipantId, results);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g googleApiClient, String matchId, byte[] matchData, List<ParticipantResult> results) {
        ParticipantResult[] resultArray = null;
        if (results != null) {
            resultArray = results.toArray(new ParticipantResult[results.size()]);
        }
        // Same conversion as the five-argument List overload; with four arguments it resolves to
        // the varargs a(client, matchId, matchData, results) below.
        return a(googleApiClient, matchId, matchData, resultArray);
    }

    /**
     * This is where e() ends up, with matchData and results both null.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g googleApiClient, final String matchId, final byte[] matchData, final ParticipantResult... results) {
        return googleApiClient.b(new o.f(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, matchId, matchData, results);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.c> f(com.google.android.gms.common.api.g googleApiClient, final String matchId) {
        return googleApiClient.b(new o.c(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.e(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.multiplayer.turnbased.g.c> a(com.google.android.gms.common.api.g googleApiClient, final String matchId, final String pendingParticipantId) {
        return googleApiClient.b(new o.c(googleApiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this, matchId, pendingParticipantId);
            }
        });
    }

    @Override
    public int c(com.google.android.gms.common.api.g googleApiClient) {
        // Returns J() from the one-argument lookup as is, with no null check and no fallback
        // value.
        return com.google.android.gms.games.c.a(googleApiClient).J();
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g googleApiClient, int minPlayers, int maxPlayers) {
        // Defaults allowAutomatch to true, so a(client, 2, 4) is the same as a(client, 2, 4,
        // true).
        return a(googleApiClient, minPlayers, maxPlayers, true);
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g googleApiClient, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // minPlayers and maxPlayers are passed on without any range or ordering check.
        return com.google.android.gms.games.c.a(googleApiClient).a(minPlayers, maxPlayers, allowAutomatch);
    }

    /**
     * A named form of an o.b call whose arguments live in fields rather than captures; nothing in
     * this class sets them, so whoever creates one must assign val$a and val$b before the client
     * call runs, or nulls are forwarded.
     */
    static class o$3 extends o.b {
        String val$a;
        String val$b;

        protected o$3(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        protected void a(d_2 client) throws RemoteException {
            // The fields are read when a(d_2) runs, not when the object is built, so later
            // assignments before that point take effect.
            client.c(this, this.val$a, this.val$b);
        }
    }

    /**
     * Same shape as o$3, but the two strings go to the three-argument client.d instead of
     * client.c.
     */
    static class o$4 extends o.b {
        String val$a;
        String val$b;

        protected o$4(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.d(this, this.val$a, this.val$b);
        }
    }

    /**
     * An o.e call that carries a string, an int and an int array in fields and forwards all three
     * to the four-argument client.a; like o$3, it relies on the fields being set before the call
     * runs.
     */
    static class o$5 extends o.e {
        String val$a;
        int val$b;
        int[] val$c;

        protected o$5(com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        protected void a(d_2 client) throws RemoteException {
            // val$c is passed by reference, so the client receives whatever array the field holds
            // at that moment, including null.
            client.a(this, this.val$a, this.val$b, this.val$c);
        }
    }
}
