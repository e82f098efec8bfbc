package com.google.android.gms.e;

/** Stand-in for the Play services client: an object handed across to a service, wrapped by {@link f}. */
public interface e {
}
