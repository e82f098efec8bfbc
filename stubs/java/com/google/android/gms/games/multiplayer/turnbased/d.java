package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for the Play services client: the configuration of a new turn-based match. */
public final class d {
    private final String[] invitedPlayerIds;

    public d(String... invitedPlayerIds) {
        this.invitedPlayerIds = invitedPlayerIds;
    }

    public String[] getInvitedPlayerIds() {
        return invitedPlayerIds;
    }
}
