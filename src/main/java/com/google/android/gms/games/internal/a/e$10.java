package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$10 extends e.a {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // The two trailing flags are fixed; only val$a and val$b vary.
        client.e(this, val$a, val$b, true, false);
    }
}
