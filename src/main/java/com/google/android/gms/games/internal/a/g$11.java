package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class g$11 extends g.a {
    String val$a;
    String val$b;
    boolean val$c;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Two strings and a flag are forwarded in this order, with no checks.
        client.a(this, val$a, val$b, val$c);
    }

    protected g$11() {
        // No client goes to the parent; the constructor passes null.
        super(null);
    }
}
