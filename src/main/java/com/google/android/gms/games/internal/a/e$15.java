package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$15 extends e.a {
    int val$a;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Sends null for the string, with the flags fixed to true and false.
        client.b(this, null, val$a, true, false);
    }
}
