package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for the Play services client: the configuration of a real-time room: its listener, and optional message and status listeners. */
public final class d {
    private final h roomListener;
    private final h messageListener;
    private final h statusListener;

    public d(h roomListener, h messageListener, h statusListener) {
        this.roomListener = roomListener;
        this.messageListener = messageListener;
        this.statusListener = statusListener;
    }

    public h a() {
        return roomListener;
    }

    /** May be null. */
    public h c() {
        return messageListener;
    }

    /** May be null. */
    public h d() {
        return statusListener;
    }
}
