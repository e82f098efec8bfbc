package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$2 extends e.a {
    String val$a;
    int val$b;
    boolean val$c;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The fixed flags are false, true, false, in that order; val$c comes last.
        client.a(this, val$a, val$b, false, true, false, val$c);
    }
}
