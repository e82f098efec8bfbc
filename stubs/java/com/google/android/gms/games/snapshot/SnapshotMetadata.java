package com.google.android.gms.games.snapshot;

/** Stand-in for the Play services client: the metadata of a saved game. */
public interface SnapshotMetadata {
    /** The snapshot id. */
    String c();

    /** The unique name. */
    String g();
}
