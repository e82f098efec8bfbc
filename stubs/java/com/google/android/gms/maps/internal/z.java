package com.google.android.gms.maps.internal;

import android.os.RemoteException;

/** Stand-in for the Play services client: the renderer's map-ready callback. */
public interface z {
    void a(b map) throws RemoteException;

    abstract class a implements z {
    }
}
