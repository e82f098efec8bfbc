package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class f$2 extends f.a {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Built with a null client; val$a and val$b pass through unchanged.
        client.e(this, val$a, val$b);
    }

    protected f$2() {
        // No client goes to the parent; the constructor passes null.
        super(null);
    }
}
