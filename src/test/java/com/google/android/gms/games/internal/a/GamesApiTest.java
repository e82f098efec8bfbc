/*
 * Exercises the e, f and g classes of this package through a GoogleApiClient wrapped around a d_2
 * built with "p1", "g1" and 64. Each test compares service.lastCall() or getCalls() and the result
 * holders with expected values. The tests cover calls made before connect, calls made after
 * connect, and calls made after die().
 */
package com.google.android.gms.games.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.a.m;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.multiplayer.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GamesApiTest {
    /**
     * JUnit makes a new test instance for each method, so every test starts with a fresh service
     * and a client that is not connected.
     */
    private final d_2 service = new d_2("p1", "g1", 64);
    private final GoogleApiClient client = new GoogleApiClient(service);

    @Test
    public void gameLoadWaitsForTheConnection() {
        PendingResult<com.google.android.gms.games.e.d> pending = new e().b(client);
        // await before connect must throw IllegalStateException; reaching fail means an answer
        // came without a connection.
        try {
            pending.await();
            fail("answered before connecting");
        } catch (IllegalStateException expected) {
        }
        // After connect, the same pending result must answer, with rows holding "g1".
        client.connect();
        assertEquals(Arrays.<Object>asList("g1"), pending.await().b().getHolder().getRows());
        assertEquals("g1", new e().a(client).toString());
    }

    @Test
    public void invitationsLoadAndListenerNeedsAConnection() {
        com.google.android.gms.games.multiplayer.e listener = new com.google.android.gms.games.multiplayer.e() {
            @Override
            public String toString() {
                return "L";
            }
        };
        new f().a(client, listener);
        // The listener call made before connect must leave the recorded calls empty.
        assertEquals(0, service.getCalls().size());
        client.connect();
        new f().a(client, listener);
        assertEquals("a[L]", service.lastCall());
        // The load must be recorded as "a[0]" and return a single row, 0.
        c.a result = new f().c(client).await();
        assertEquals("a[0]", service.lastCall());
        assertEquals(Arrays.<Object>asList(0), result.b().getHolder().getRows());
    }

    @Test
    public void leaderboardCallsAndTheDeadService() {
        client.connect();
        Intent intent = new g().a(client, "lb");
        assertEquals("leaderboard", intent.getAction());
        assertEquals("[lb, -1]", intent.getStringExtra("args"));
        m.c scores = new g().b(client, "lb", 1, 0, 25).await();
        assertEquals("b[lb, 1, 0, 25, false]", service.lastCall());
        assertEquals("lb", scores.b().toString());
        new g().a(client, "lb", 100L);
        assertEquals("a[null, lb, 100, null]", service.lastCall());

        // After die(), one call is made without awaiting, and the awaited ones must carry
        // SERVICE_DIED with holder status 14. The scores result gives null for b().
        service.die();
        new g().a(client, "lb", 5L);
        m.d failed = new g().b(client, "lb", 5L).await();
        assertEquals(GoogleApiClient.SERVICE_DIED, failed.a().i());
        assertEquals(14, failed.b().getHolder().getStatusCode());
        m.c failedScores = new g().a(client, "lb", 1, 0, 25).await();
        assertNull(failedScores.b());
        assertEquals(14, failedScores.c().getHolder().getStatusCode());
    }
}
