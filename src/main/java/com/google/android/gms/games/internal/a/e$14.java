package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$14 extends e.a {
    int val$a;
    boolean val$b;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Sends null for the string; the first flag is fixed to false.
        client.b(this, null, val$a, false, val$b);
    }
}
