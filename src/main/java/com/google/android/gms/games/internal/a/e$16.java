package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$16 extends e.a {
    String val$a;
    int val$b;
    boolean val$c;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The first flag is fixed to false; val$c sets the second.
        client.b(this, val$a, val$b, false, val$c);
    }
}
