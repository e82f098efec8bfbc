package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class e$12 extends e.a {
    String val$a;

    @Override
    protected void a(d_2 client) throws RemoteException {
        // Sends val$a unchanged, with this as the result target.
        client.j(this, val$a);
    }
}
