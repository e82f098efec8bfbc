package com.google.android.gms.games;

/** Stand-in for the Play services client: a player. */
public interface Player {
}
