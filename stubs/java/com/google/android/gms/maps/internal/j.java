package com.google.android.gms.maps.internal;

import android.os.RemoteException;

/**
 * Stand-in for the Play services client: the renderer's map UI settings. Setters and getters are
 * paired by letter, except scroll gestures (set i, get h) and the indoor level picker (set h, get i).
 */
public interface j {
    void a(boolean zoomControls) throws RemoteException;

    void b(boolean compass) throws RemoteException;

    void c(boolean myLocationButton) throws RemoteException;

    void d(boolean zoomGestures) throws RemoteException;

    void e(boolean tiltGestures) throws RemoteException;

    void f(boolean rotateGestures) throws RemoteException;

    void g(boolean allGestures) throws RemoteException;

    void h(boolean indoorLevelPicker) throws RemoteException;

    void i(boolean scrollGestures) throws RemoteException;

    void j(boolean mapToolbar) throws RemoteException;

    boolean a() throws RemoteException;

    boolean b() throws RemoteException;

    boolean c() throws RemoteException;

    boolean d() throws RemoteException;

    boolean e() throws RemoteException;

    boolean f() throws RemoteException;

    boolean g() throws RemoteException;

    boolean h() throws RemoteException;

    boolean i() throws RemoteException;
}
