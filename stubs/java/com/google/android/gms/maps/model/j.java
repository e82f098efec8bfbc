package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** Stand-in for the Play services client: a renderer failure, rethrown unchecked. */
public final class j extends RuntimeException {
    public j(RemoteException cause) {
        super(cause);
    }
}
