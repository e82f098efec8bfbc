package com.google.android.gms.games.snapshot;

/** Stand-in for the Play services client: a saved game. */
public interface Snapshot {
    SnapshotMetadata a();

    SnapshotContents b();
}
