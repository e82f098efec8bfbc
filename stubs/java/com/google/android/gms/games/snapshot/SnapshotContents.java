package com.google.android.gms.games.snapshot;

/** Stand-in for the Play services client: the contents of a saved game. */
public interface SnapshotContents {
}
