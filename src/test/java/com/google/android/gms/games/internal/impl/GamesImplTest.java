/*
 * Exercises the i, j, k, l, m, n and o classes of this package through a GoogleApiClient wrapped
 * around a d_2 instance. Each call is read back with lastCall or getCalls. Each test connects,
 * checks the recorded call strings and the result holders, then calls die() or disconnect(). The
 * expected failures are SERVICE_DIED after die() and NOT_CONNECTED after disconnect(). Several
 * tests also check that a call made while not connected, without awaiting, records nothing.
 */
package com.google.android.gms.games.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.h;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GamesImplTest {
    /**
     * Built anew for each test by JUnit, so call counts start at zero.
     */
    private final d_2 service = new d_2("p1", "g1", 64);
    private final GoogleApiClient client = new GoogleApiClient(service);

    @Test
    public void notificationsAreClearedOnlyWhenConnected() {
        // Before connect this must record nothing; after connect the same call is recorded as
        // "d[31]".
        new i().a(client);
        assertEquals(0, service.getCalls().size());
        client.connect();
        new i().a(client);
        assertEquals("d[31]", service.lastCall());
    }

    @Test
    public void playersLoadWithTheirFixedFlags() {
        client.connect();
        assertEquals("p1", new j().a(client));
        new j().a(client, 10).await();
        // Only 10 is passed, yet the recorded call must also carry true and false, so the test
        // pins both fixed flags.
        assertEquals("a[10, true, false]", service.lastCall());
        Players.LoadPlayersResult played = new j().b(client, 5, true).await();
        // The true passed here must appear last, after a fixed false, with "played_with" first.
        assertEquals("a[played_with, 5, false, true]", service.lastCall());
        assertEquals(Arrays.<Object>asList("played_with", 5), played.b().getHolder().getRows());

        service.die();
        // After die(), the result must carry SERVICE_DIED in its status and 14 in its holder.
        Players.LoadPlayersResult failed = new j().a(client, "p2").await();
        assertEquals(GoogleApiClient.SERVICE_DIED, failed.a().i());
        assertEquals(14, failed.b().getHolder().getStatusCode());
    }

    @Test
    public void questsLoadAcceptAndFail() {
        client.connect();
        Quests.LoadQuestsResult loaded = new k().a(client, true, "q1", "q2").await();
        assertEquals("b[true, [q1, q2]]", service.lastCall());
        assertEquals(Arrays.<Object>asList("q1", "q2"), loaded.b().getHolder().getRows());
        assertEquals("q1", new k().b(client, "q1").await().b().toString());
        Quests.b claimed = new k().a(client, "q1", "m1").await();
        assertEquals("m1", claimed.b().toString());

        service.die();
        Quests.LoadQuestsResult failed = new k().a(client, new int[] {1}, 0, false).await();
        // Here the holder's own status code must equal SERVICE_DIED.
        assertEquals(GoogleApiClient.SERVICE_DIED, failed.b().getHolder().getStatusCode());
        // After disconnect, the claim must answer NOT_CONNECTED with a null result rather than
        // throwing.
        client.disconnect();
        Quests.b notClaimed = new k().a(client, "q1", "m1").await();
        assertEquals(GoogleApiClient.NOT_CONNECTED, notClaimed.a().i());
        assertNull(notClaimed.b());
    }

    @Test
    public void realTimeMessagesAndRooms() {
        h listener = new h() {
            @Override
            public String toString() {
                return "L";
            }
        };
        // Made before connect, so nothing may be recorded.
        new l().a(client, new com.google.android.gms.games.multiplayer.realtime.d(listener, null, null));
        assertEquals(0, service.getCalls().size());
        client.connect();
        new l().a(client, new com.google.android.gms.games.multiplayer.realtime.d(listener, null, listener));
        assertEquals("createRoom[L, null, L]", service.lastCall());
        // The returned int is used as an index into getCalls, so it must equal the position of
        // this recorded send.
        int token = new l().a(client, new byte[] {7}, "room", Arrays.asList("x", "y"));
        assertEquals("sendUnreliable[[7], room, [x, y]]", service.getCalls().get(token));
        new l().a(client, null, new byte[] {7}, "room", "x");
        assertEquals("sendReliable[null, [7], room, x]", service.lastCall());
        new l().b(client, "inv");
        assertEquals("c[inv, 0]", service.lastCall());
    }

    @Test
    public void requestsAcceptAndFailForUnknownIds() {
        client.connect();
        com.google.android.gms.games.request.g.b loaded = new m().a(client, 0, 3, 1).await();
        // For the load made with 0, 3 and 1, a(2) must give rows 0, 2 and 1.
        assertEquals(Arrays.<Object>asList(0, 2, 1), loaded.a(2).getHolder().getRows());
        com.google.android.gms.games.request.g.d accepted = new m().a(client, "r1").await();
        assertEquals("b[[r1]]", service.lastCall());
        assertEquals(Collections.singleton("r1"), accepted.b());

        client.disconnect();
        com.google.android.gms.games.request.g.d failed = new m().b(client, "r1").await();
        assertEquals(GoogleApiClient.NOT_CONNECTED, failed.a().i());
        assertNull(failed.b());
        // On a failed result, a("r1") must throw IllegalArgumentException, since it holds no ids.
        try {
            failed.a("r1");
            fail("a failed result knows no ids");
        } catch (IllegalArgumentException expected) {
        }

        // A null intent must give an empty list.
        assertTrue(new m().a((Intent) null).isEmpty());
        ArrayList<GameRequest> stored = new ArrayList<GameRequest>();
        stored.add(new GameRequest() {
        });
        Bundle extras = new Bundle();
        // Requests stored as a Serializable under "requests" must come back equal to the stored
        // list.
        extras.putSerializable("requests", stored);
        assertEquals(stored, new m().a(extras));
    }

    @Test
    public void snapshotsOpenCommitResolveDelete() {
        client.connect();
        n snapshots = new n();
        Snapshot opened = snapshots.a(client, "s1", true).await().b();
        assertEquals("a[s1, true, -1]", service.lastCall());
        assertEquals("s1", snapshots.a(client, opened, null).await().b().g());
        assertEquals("s1", snapshots.a(client, "c1", opened).await().b().a().c());
        assertEquals("a[c1, s1, s1]", service.lastCall());
        assertEquals("s1", snapshots.b(client, opened.a()).await().b());
        assertEquals("i[s1]", service.lastCall());
        // An empty bundle must give null.
        assertNull(snapshots.a(new Bundle()));

        client.disconnect();
        g.d failed = snapshots.a(client, opened.a()).await();
        assertEquals(GoogleApiClient.NOT_CONNECTED, failed.a().i());
        assertNull(failed.b());
    }

    @Test
    public void turnBasedMatches() {
        client.connect();
        o matches = new o();
        TurnBasedMatch created = matches.a(client, new com.google.android.gms.games.multiplayer.turnbased.d("p2")).await().b();
        assertEquals("p1[p2]", created.toString());
        ParticipantResult won = new ParticipantResult("p1", 1);
        matches.a(client, "m1", new byte[] {1}, "p2", Collections.singletonList(won)).await();
        assertEquals("a[m1, [1], p2, [p1=1]]", service.lastCall());
        matches.e(client, "m1").await();
        assertEquals("a[m1, null, null]", service.lastCall());
        // The listing's bundle must carry invitationSortOrder 0.
        Bundle listed = matches.a(client, new int[] {2}).await().b().getMatches();
        assertEquals(0, listed.getInt("invitationSortOrder"));

        client.disconnect();
        com.google.android.gms.games.multiplayer.turnbased.g.a cancelled = matches.g(client, "m1").await();
        assertEquals(GoogleApiClient.NOT_CONNECTED, cancelled.a().i());
        // Even while disconnected, the cancel result must carry the match id.
        assertEquals("m1", cancelled.b());
        // The call count is taken before h, which is made while disconnected and must record
        // nothing.
        int calls = service.getCalls().size();
        matches.h(client, "m1");
        assertEquals(calls, service.getCalls().size());
    }
}
