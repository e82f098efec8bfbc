package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$18 extends e.a {
    int val$a;
    int val$b;
    boolean val$c;
    boolean val$d;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // All four values pass through in order, and no flags are fixed.
        client.a(this, val$a, val$b, val$c, val$d);
    }
}
