/*
 * Implements the games interface over a connected client. a(...) reads a Game directly from the
 * object that com.google.android.gms.games.c.a returns. b(...) builds a one-off request whose
 * a(d_2) override passes itself to client.a, then hands that request to apiClient.a. The abstract
 * bases a, b, c and the private d each turn a bare Status into a matching typed result, and each
 * one's b(Status) routes the generic hook to that builder. The numbered e$ subclasses hold call
 * arguments in val$ fields and forward them to one d_2 method, fixing some boolean arguments to
 * constants.
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.internal.d_2;

public final class e implements com.google.android.gms.games.e {
    /**
     * Returns whatever w() gives on the client object; no request object is created, so nothing
     * goes through apiClient.a.
     */
    @Override
    public Game a(com.google.android.gms.common.api.g apiClient) {
        return com.google.android.gms.games.c.a(apiClient).w();
    }

    /**
     * The anonymous d subclass passes itself as the first argument to client.a, so the object
     * given to apiClient.a is the same one the client receives; the returned h is whatever
     * apiClient.a returns for it.
     */
    @Override
    public com.google.android.gms.common.api.h<com.google.android.gms.games.e.d> b(com.google.android.gms.common.api.g apiClient) {
        return apiClient.a(new e.d(apiClient) {
            @Override
            protected void a(d_2 client) throws RemoteException {
                client.a(this);
            }
        });
    }

    /**
     * Base whose result holds only a Status and no data accessor; its constructor passes null to
     * the base in place of an api client.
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

        /**
         * Overrides the inherited generic hook by delegating to the typed a(Status), so both paths
         * yield the same object.
         */
        @Override
        public com.google.android.gms.common.api.k b(Status status) {
            return a(status);
        }

        protected c() {
            super(null);
        }
    }

    /**
     * Same pattern as c for the e.a result type; most e$ subclasses extend this one, all except
     * e$11 and e$13.
     */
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

    /**
     * Same pattern again for the e.b result type; e$13 is its only subclass here.
     */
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
     * Only base here that is built with a real api client; its one subclass is the anonymous
     * request in b(apiClient), which can reach the private constructor because it sits in the same
     * outer class.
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
                    // A new buffer is built on every call to b() rather than kept, so two calls
                    // return two separate objects.
                    return new com.google.android.gms.games.a_2(DataHolder.b(14));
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
     * Calls the seven-argument client.a with the middle flags fixed to false, true, false and
     * val$c last; e$7, e$8 and e$19 call the same method with other fixed patterns.
     */
    static class e$2 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.a(this, val$a, val$b, false, true, false, val$c);
        }
    }

    /**
     * client.c with false followed by the caller's val$c; e$4 is the variant with no flag field.
     */
    static class e$3 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.c(this, val$a, val$b, false, val$c);
        }
    }

    static class e$4 extends e.a {
        String val$a;
        int val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Both trailing flags are constants here (true, false), so only the string and int
            // come from fields.
            client.c(this, val$a, val$b, true, false);
        }
    }

    static class e$5 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Pairs with e$6 on client.d: false plus val$c here, against fixed true, false there.
            client.d(this, val$a, val$b, false, val$c);
        }
    }

    static class e$6 extends e.a {
        String val$a;
        int val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.d(this, val$a, val$b, true, false);
        }
    }

    static class e$7 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;
        boolean val$d;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // The first two flags are fixed to true, false and the last two come from val$c and
            // val$d.
            client.a(this, val$a, val$b, true, false, val$c, val$d);
        }
    }

    static class e$8 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Fixes three flags to true, true, false and passes val$c last.
            client.a(this, val$a, val$b, true, true, false, val$c);
        }
    }

    static class e$9 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Pairs with e$10 on client.e, following the same false-plus-field against true, false
            // split as e$3 and e$4.
            client.e(this, val$a, val$b, false, val$c);
        }
    }

    static class e$10 extends e.a {
        String val$a;
        int val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.e(this, val$a, val$b, true, false);
        }
    }

    /**
     * The only subclass of c, so its result from a bare Status holds a Status alone.
     */
    static class e$11 extends e.c {
        String val$a;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.l(this, val$a);
        }
    }

    static class e$12 extends e.a {
        String val$a;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.j(this, val$a);
        }
    }

    static class e$13 extends e.b {
        String val$a;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.k(this, val$a);
        }
    }

    /**
     * Same client.b call as e$16, but with null in the string position, so only the int and the
     * flag vary.
     */
    static class e$14 extends e.a {
        int val$a;
        boolean val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.b(this, null, val$a, false, val$b);
        }
    }

    static class e$15 extends e.a {
        int val$a;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Like e$14 but with the flags fixed to true, false.
            client.b(this, null, val$a, true, false);
        }
    }

    static class e$16 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.b(this, val$a, val$b, false, val$c);
        }
    }

    static class e$17 extends e.a {
        String val$a;
        int val$b;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.b(this, val$a, val$b, true, false);
        }
    }

    /**
     * The only e$ subclass with two int fields and no string; all four values go to the
     * five-argument client.a unchanged.
     */
    static class e$18 extends e.a {
        int val$a;
        int val$b;
        boolean val$c;
        boolean val$d;

        @Override
        protected void a(d_2 client) throws RemoteException {
            client.a(this, val$a, val$b, val$c, val$d);
        }
    }

    static class e$19 extends e.a {
        String val$a;
        int val$b;
        boolean val$c;
        boolean val$d;

        @Override
        protected void a(d_2 client) throws RemoteException {
            // Uses the same client.a as e$2, with the first two flags fixed to false, false and
            // the last two from fields.
            client.a(this, val$a, val$b, false, false, val$c, val$d);
        }
    }
}
