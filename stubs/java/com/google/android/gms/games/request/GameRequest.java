package com.google.android.gms.games.request;

/** Stand-in for the Play services client: a game request (a gift or a wish). */
public interface GameRequest {
}
