package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for the Play services client: a turn-based match. */
public interface TurnBasedMatch {
}
