package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$8 extends e.a {
    String val$a;
    int val$b;
    boolean val$c;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The fixed flags are true, true, false; val$c comes last.
        client.a(this, val$a, val$b, true, true, false, val$c);
    }
}
