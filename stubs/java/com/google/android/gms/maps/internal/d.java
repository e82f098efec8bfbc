package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

/** Stand-in for the Play services client: the renderer's side of a map fragment. */
public interface d extends IInterface {
    b a() throws RemoteException;

    void a(z callback) throws RemoteException;

    /** onInflate. */
    void a(com.google.android.gms.e.e activity, GoogleMapOptions options, Bundle savedInstanceState) throws RemoteException;

    /** onCreate. */
    void a(Bundle savedInstanceState) throws RemoteException;

    /** onCreateView. */
    com.google.android.gms.e.e a(com.google.android.gms.e.e inflater, com.google.android.gms.e.e container, Bundle savedInstanceState) throws RemoteException;

    /** onResume. */
    void b() throws RemoteException;

    /** onPause. */
    void c() throws RemoteException;

    /** onDestroyView. */
    void d() throws RemoteException;

    /** onDestroy. */
    void e() throws RemoteException;

    /** onLowMemory. */
    void f() throws RemoteException;

    /** onSaveInstanceState. */
    void b(Bundle outState) throws RemoteException;
}
