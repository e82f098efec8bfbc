package com.google.android.gms.games.snapshot;

/** Stand-in for the Play services client: a change to a saved game's metadata, built from the metadata it starts from. */
public final class d {
    private final SnapshotMetadata from;

    d(SnapshotMetadata from) {
        this.from = from;
    }

    public static final class a {
        private SnapshotMetadata from;

        public a a(SnapshotMetadata metadata) {
            this.from = metadata;
            return this;
        }

        public d a() {
            return new d(from);
        }
    }
}
