package com.google.android.gms.e;

/** Stand-in for the Play services client: receives a delegate once it is created. */
public interface g<T> {
    void a(T delegate);
}
