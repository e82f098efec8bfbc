package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$19 extends e.a {
    String val$a;
    int val$b;
    boolean val$c;
    boolean val$d;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The first two flags are false; val$c and val$d fill the last two.
        client.a(this, val$a, val$b, false, false, val$c, val$d);
    }
}
