package com.google.android.gms.maps;

/** Stand-in for the Play services client: the callback that receives a map once it is ready. */
public interface h {
    void a(c map);
}
