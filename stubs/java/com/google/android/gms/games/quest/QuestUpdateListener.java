package com.google.android.gms.games.quest;

/** Stand-in for the Play services client: a listener for quest updates. */
public interface QuestUpdateListener {
}
