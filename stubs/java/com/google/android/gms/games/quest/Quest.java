package com.google.android.gms.games.quest;

/** Stand-in for the Play services client: a quest. */
public interface Quest {
}
