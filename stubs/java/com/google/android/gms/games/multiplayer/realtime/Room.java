package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for the Play services client: a real-time room. */
public interface Room {
}
