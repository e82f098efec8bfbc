package com.google.android.gms.maps.internal;

import android.os.IInterface;

/** Stand-in for the Play services client: the renderer's map. */
public interface b extends IInterface {
}
