package com.google.android.gms.games.multiplayer;

/** Stand-in for the Play services client: a listener for received invitations. */
public interface e {
}
