package com.google.android.gms.example;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.internal.impl.k;
import com.google.android.gms.games.internal.impl.n;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.d;
import com.google.android.gms.games.snapshot.g;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.h;

import java.util.ArrayList;
import java.util.List;

/**
 * A short example of the games and maps classes at work, against the Play Games service and maps
 * renderer stand-ins: it loads quests, opens and commits a saved game, and shows a map fragment
 * whose map-ready callback is queued until the fragment is added. Returns what it saw, line by line.
 */
public final class GmsExample {
    private GmsExample() {
    }

    public static List<String> run(FragmentActivity activity, int containerId) {
        final List<String> seen = new ArrayList<String>();
        GoogleApiClient client = new GoogleApiClient(new d_2("player-1", "game-1", 1024));
        client.connect();

        Quests.LoadQuestsResult quests = new k().a(client, false, "quest-1", "quest-2").await();
        seen.add("quests " + quests.a() + " " + quests.b().getHolder().getRows());

        n snapshots = new n();
        g.d opened = snapshots.a(client, "save-1", true).await();
        Snapshot snapshot = opened.b();
        d change = new d.a().a(snapshot.a()).a();
        g.a committed = snapshots.a(client, snapshot, change).await();
        seen.add("committed " + committed.a() + " " + committed.b().g());

        SupportMapFragment map = SupportMapFragment.newInstance();
        map.getMapAsync(new h() {
            @Override
            public void a(c ready) {
                seen.add("map ready");
            }
        });
        seen.add("map requested");
        activity.getSupportFragmentManager().beginTransaction().add(containerId, map).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return seen;
    }
}
