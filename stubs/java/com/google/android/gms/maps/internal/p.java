package com.google.android.gms.maps.internal;

import android.os.RemoteException;

/** Stand-in for the Play services client: the renderer's creator of factories and map fragments. */
public interface p {
    a a() throws RemoteException;

    com.google.android.gms.maps.model.internal.a b() throws RemoteException;

    d b(com.google.android.gms.e.e context) throws RemoteException;
}
