package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for the Play services client: a listener for match updates. */
public interface b {
}
