package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class g$10 extends g.a {
    String val$a;
    boolean val$b;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Built with a null client; val$a and val$b pass through unchanged.
        client.c(this, val$a, val$b);
    }

    protected g$10() {
        // No client goes to the parent; the constructor passes null.
        super(null);
    }
}
