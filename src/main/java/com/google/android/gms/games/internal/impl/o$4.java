package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Nothing in this class sets val$a or val$b. Both must be assigned before the request runs, or
 * nulls reach d_2.
 */
class o$4 extends o.b {
    String val$a;
    String val$b;

    protected o$4(com.google.android.gms.common.api.g googleApiClient) {
        super(googleApiClient);
    }

    @Override
    protected void a(d_2 client) throws RemoteException {
        client.d(this, this.val$a, this.val$b);
    }
}
