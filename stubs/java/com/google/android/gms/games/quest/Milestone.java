package com.google.android.gms.games.quest;

/** Stand-in for the Play services client: a milestone of a quest. */
public interface Milestone {
}
