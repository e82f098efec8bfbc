package com.google.android.gms.games;

/** Stand-in for the Play services client: a player copied for passing to the service. */
public final class PlayerEntity implements Player {
    private final Player player;

    public PlayerEntity(Player player) {
        this.player = player;
    }

    /** The player this was copied from. */
    public Player getPlayer() {
        return player;
    }
}
