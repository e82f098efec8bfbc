package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Nothing in this class sets val$a, val$b or val$c. All three must be assigned before the request
 * runs, or defaults reach d_2.
 */
class o$5 extends o.e {
    String val$a;
    int val$b;
    int[] val$c;

    protected o$5(com.google.android.gms.common.api.g googleApiClient) {
        super(googleApiClient);
    }

    @Override
    protected void a(d_2 client) throws RemoteException {
        client.a(this, this.val$a, this.val$b, this.val$c);
    }
}
