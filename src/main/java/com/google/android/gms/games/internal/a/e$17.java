package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$17 extends e.a {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The string is passed, with the flags fixed to true and false.
        client.b(this, val$a, val$b, true, false);
    }
}
