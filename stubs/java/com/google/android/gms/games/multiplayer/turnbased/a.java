package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

/** Stand-in for the Play services client: a listing of matches, kept in a Bundle. */
public final class a {
    private final Bundle matches;

    public a(Bundle matches) {
        this.matches = matches;
    }

    public Bundle getMatches() {
        return matches;
    }
}
