package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$7 extends e.a {
    String val$a;
    int val$b;
    boolean val$c;
    boolean val$d;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The first two flags are true and false; val$c and val$d come after.
        client.a(this, val$a, val$b, true, false, val$c, val$d);
    }
}
