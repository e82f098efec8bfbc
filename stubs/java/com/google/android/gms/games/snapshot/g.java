package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;

/** Stand-in for the Play services client: the saved games API and its results. */
public interface g {
    int a(com.google.android.gms.common.api.g apiClient);

    Intent a(com.google.android.gms.common.api.g apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);

    h<g.a> a(com.google.android.gms.common.api.g apiClient, Snapshot snapshot, com.google.android.gms.games.snapshot.d metadataChange);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, SnapshotMetadata metadata);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, SnapshotMetadata metadata, int conflictPolicy);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, String conflictId, Snapshot snapshot);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, String conflictId, String snapshotId, com.google.android.gms.games.snapshot.d metadataChange, SnapshotContents snapshotContents);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, String fileName, boolean createIfNotFound);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, String fileName, boolean createIfNotFound, int conflictPolicy);

    h<g.c> a(com.google.android.gms.common.api.g apiClient, boolean forceReload);

    SnapshotMetadata a(Bundle extras);

    void a(com.google.android.gms.common.api.g apiClient, Snapshot snapshot);

    int b(com.google.android.gms.common.api.g apiClient);

    h<g.b> b(com.google.android.gms.common.api.g apiClient, SnapshotMetadata metadata);

    /** The committed snapshot's metadata. */
    interface a extends k {
        SnapshotMetadata b();
    }

    /** The deleted snapshot's id. */
    interface b extends k {
        String b();
    }

    /** The loaded snapshot metadata. */
    interface c extends k {
        com.google.android.gms.games.snapshot.c b();

        void d();
    }

    /** The opened snapshot, or a conflict: its id and the two versions. */
    interface d extends k {
        Snapshot b();

        String c();

        Snapshot e();

        SnapshotContents f();
    }
}
