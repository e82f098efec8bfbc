package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class f$3 extends f.a {
    String val$a;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Built with a null client; val$a passes through unchanged.
        client.n(this, val$a);
    }

    protected f$3() {
        // No client goes to the parent; the constructor passes null.
        super(null);
    }
}
