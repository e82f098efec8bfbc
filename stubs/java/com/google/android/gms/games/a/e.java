package com.google.android.gms.games.a;

/** Stand-in for the Play services client: a leaderboard score. */
public interface e {
}
