/*
 * Unlike the library's games client, which reaches the Play Games service in another process and
 * delivers answers later, this stub sets each result before the request call returns, and no
 * forceReload flag ever changes an answer. Its only failure is the RemoteException that die()
 * switches on.
 */
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.b;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Games service. It records every call (its name and arguments) and answers
 * each request through the request's own callback, with status 0 and data built from the call's
 * arguments: a buffer holds the arguments as its rows, an entity carries the id it was asked for.
 */
public class d_2 implements b.b_2 {
    private static final Status OK = new Status(0);

    private final String playerId;
    private final String gameId;
    private final int maxDataSize;
    private final List<String> calls = new ArrayList<String>();
    private boolean dead;

    public d_2(String playerId, String gameId, int maxDataSize) {
        this.playerId = playerId;
        this.gameId = gameId;
        this.maxDataSize = maxDataSize;
    }

    /** Each call so far, as its name followed by its arguments. */
    public List<String> getCalls() {
        return calls;
    }

    public String lastCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Records a call; returns its index, which also serves as the token of a sent message. */
    private int record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
        return calls.size() - 1;
    }

    /** Records a request; once the service has died, it throws instead. */
    private void request(String name, Object... args) throws RemoteException {
        // After die(), the RemoteException reaches the request's run in the client, which answers
        // with status SERVICE_DIED. Calls that go through record alone, such as intents, sends,
        // getters and listener registrations, keep working after die().
        if (dead) {
            throw new RemoteException("service died");
        }
        record(name, args);
    }

    /** Makes the service die: every later request fails with a RemoteException. */
    public void die() {
        dead = true;
    }

    private static DataHolder rows(Object... args) {
        return new DataHolder(0, args);
    }

    private Intent intent(String screen, Object... args) {
        record(screen, args);
        // The Intent carries only an action named after the screen and an "args" extra, with no
        // target component, whereas the library's intents open Play Games screens.
        return new Intent(screen).putExtra("args", Arrays.deepToString(args));
    }

    /** An entity the service answers with: a game, player, quest, milestone, match, leaderboard or score. */
    public static final class Item implements Game, Player, Quest, Milestone, TurnBasedMatch,
            com.google.android.gms.games.a.a, com.google.android.gms.games.a.e {
        private final String id;

        public Item(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    /** A saved game, named by its unique name, which also serves as its id. */
    public static final class SavedGame implements Snapshot, SnapshotMetadata, SnapshotContents {
        private final String name;

        public SavedGame(String name) {
            this.name = name;
        }

        @Override
        public SnapshotMetadata a() {
            return this;
        }

        @Override
        public SnapshotContents b() {
            return this;
        }

        @Override
        public String c() {
            return name;
        }

        @Override
        public String g() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Synchronous answers.

    public Game w() {
        record("w");
        return new Item(gameId);
    }

    public String u() {
        record("u");
        return playerId;
    }

    public Player v() {
        record("v");
        return new Item(playerId);
    }

    /**
     * J, L, M, N and O all return the single maxDataSize given to the constructor, whereas the
     * library's getters ask the service for each value.
     */
    public int J() {
        record("J");
        return maxDataSize;
    }

    public int L() {
        record("L");
        return maxDataSize;
    }

    public int M() {
        record("M");
        return maxDataSize;
    }

    public int N() {
        record("N");
        return maxDataSize;
    }

    public int O() {
        record("O");
        return maxDataSize;
    }

    public Intent A() {
        return intent("invitations");
    }

    public Intent K() {
        return intent("requests");
    }

    public Intent F() {
        return intent("player_search");
    }

    public Intent x() {
        return intent("leaderboards");
    }

    public Intent z() {
        return intent("matches");
    }

    public Intent a(String leaderboardId, int timeSpan) {
        return intent("leaderboard", leaderboardId, timeSpan);
    }

    public Intent a(Room room, int minParticipantsToStart) {
        return intent("waiting_room", room, minParticipantsToStart);
    }

    public Intent a(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return intent("snapshots", title, allowAddButton, allowDelete, maxSnapshots);
    }

    public Intent a(int type, byte[] payload, int requestLifetimeDays, Bitmap icon, String description) {
        return intent("send_request", type, payload, requestLifetimeDays, icon, description);
    }

    public Intent b(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return intent("select_room_players", minPlayers, maxPlayers, allowAutomatch);
    }

    public Intent a(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return intent("select_match_players", minPlayers, maxPlayers, allowAutomatch);
    }

    public Intent a(PlayerEntity player) {
        return intent("player", player.getPlayer());
    }

    public Intent a(int[] questSelectors) {
        return intent("quests", questSelectors);
    }

    public Intent b(String questId) {
        return intent("quest", questId);
    }

    /**
     * The token is this call's index in the call list, so with two calls already recorded it is 2.
     * The callback is only recorded: nothing ever reports that the message was sent, unlike the
     * library, which tells the callback.
     */
    public int a(r<?> callback, byte[] messageData, String roomId, String recipientParticipantId) {
        return record("sendReliable", callback, messageData, roomId, recipientParticipantId);
    }

    public int a(byte[] messageData, String roomId) {
        return record("sendToAll", messageData, roomId);
    }

    public int a(byte[] messageData, String roomId, String[] recipientParticipantIds) {
        return record("sendUnreliable", messageData, roomId, recipientParticipantIds);
    }

    // Calls without an answer.

    public void B() {
        record("B");
    }

    public void C() {
        record("C");
    }

    public void D() {
        record("D");
    }

    public void E() {
        record("E");
    }

    /**
     * These listeners are only recorded and never called, whereas the library's service calls
     * registered listeners when events arrive.
     */
    public void a(r<?> listener) {
        record("a", listener.get());
    }

    public void b(r<?> listener) {
        record("b", listener.get());
    }

    public void c(r<?> listener) {
        record("c", listener.get());
    }

    public void d(r<?> listener) {
        record("d", listener.get());
    }

    /**
     * The room config is ignored and no room exists afterwards, so unlike the library no room
     * listener ever hears back.
     */
    public void a(r<?> roomListener, r<?> messageListener, r<?> statusListener, com.google.android.gms.games.multiplayer.realtime.d config) {
        record("createRoom", roomListener.get(), messageListener == null ? null : messageListener.get(),
                statusListener == null ? null : statusListener.get());
    }

    public void b(r<?> roomListener, r<?> messageListener, r<?> statusListener, com.google.android.gms.games.multiplayer.realtime.d config) {
        record("joinRoom", roomListener.get(), messageListener == null ? null : messageListener.get(),
                statusListener == null ? null : statusListener.get());
    }

    public void a(r<?> listener, String roomId) {
        record("leaveRoom", listener.get(), roomId);
    }

    public void c(String invitationId, int invitationType) {
        record("c", invitationId, invitationType);
    }

    public void d(String invitationId, int invitationType) {
        record("d", invitationId, invitationType);
    }

    public void c(String questId) {
        record("c", questId);
    }

    public void a(String matchId) {
        record("a", matchId);
    }

    public void d(int notificationTypes) {
        record("d", notificationTypes);
    }

    public void a(Snapshot snapshot) {
        record("a", snapshot);
    }

    // Requests: each answers through the request.

    public void a(com.google.android.gms.games.c.a h) throws RemoteException {
        request("a");
        h.setResult(new com.google.android.gms.games.e.d() {
            public Status a() { return OK; }
            public com.google.android.gms.games.a_2 b() { return new com.google.android.gms.games.a_2(rows(gameId)); }
            public void d() { }
        });
    }

    public void a(com.google.android.gms.games.c.a h, final int sortOrder) throws RemoteException {
        request("a", sortOrder);
        h.setResult(new com.google.android.gms.games.multiplayer.c.a() {
            public Status a() { return OK; }
            public com.google.android.gms.games.multiplayer.a b() { return new com.google.android.gms.games.multiplayer.a(rows(sortOrder)); }
            public void d() { }
        });
    }

    // Leaderboards.

    private static com.google.android.gms.games.a.m.c scores(final String leaderboardId, final Object... args) {
        return new com.google.android.gms.games.a.m.c() {
            public Status a() { return OK; }
            public com.google.android.gms.games.a.a b() { return new Item(leaderboardId); }
            public com.google.android.gms.games.a.f c() { return new com.google.android.gms.games.a.f(rows(args)); }
            public void d() { }
        };
    }

    private static com.google.android.gms.games.a.m.a leaderboards(final Object... args) {
        return new com.google.android.gms.games.a.m.a() {
            public Status a() { return OK; }
            public com.google.android.gms.games.a.b b() { return new com.google.android.gms.games.a.b(rows(args)); }
            public void d() { }
        };
    }

    public void a(com.google.android.gms.games.c.a h, com.google.android.gms.games.a.f buffer, int maxResults, int pageDirection) throws RemoteException {
        request("a", buffer, maxResults, pageDirection);
        h.setResult(scores(null, buffer, maxResults, pageDirection));
    }

    public void a(com.google.android.gms.games.c.a h, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) throws RemoteException {
        request("a", leaderboardId, span, leaderboardCollection, maxResults, forceReload);
        h.setResult(scores(leaderboardId, leaderboardId, span, leaderboardCollection, maxResults));
    }

    public void b(com.google.android.gms.games.c.a h, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) throws RemoteException {
        request("b", leaderboardId, span, leaderboardCollection, maxResults, forceReload);
        h.setResult(scores(leaderboardId, playerId, leaderboardId, span, leaderboardCollection, maxResults));
    }

    public void a(com.google.android.gms.games.c.a h, final String scorePlayerId, final String leaderboardId, int span, int leaderboardCollection) throws RemoteException {
        request("a", scorePlayerId, leaderboardId, span, leaderboardCollection);
        h.setResult(new com.google.android.gms.games.a.m.b() {
            public Status a() { return OK; }
            public com.google.android.gms.games.a.e b() {
                return new Item(leaderboardId + "/" + (scorePlayerId == null ? playerId : scorePlayerId));
            }
        });
    }

    public void b(com.google.android.gms.games.c.a h, String leaderboardId, boolean forceReload) throws RemoteException {
        request("b", leaderboardId, forceReload);
        h.setResult(leaderboards(leaderboardId));
    }

    public void b(com.google.android.gms.games.c.a h, boolean forceReload) throws RemoteException {
        request("b", forceReload);
        h.setResult(leaderboards(gameId));
    }

    /** Submits a score; with no request (a null h) nothing is answered. */
    public void a(com.google.android.gms.games.c.a h, final String leaderboardId, final long score, final String scoreTag) throws RemoteException {
        request("a", h == null ? null : "request", leaderboardId, score, scoreTag);
        if (h != null) {
            h.setResult(new com.google.android.gms.games.a.m.d() {
                public Status a() { return OK; }
                public com.google.android.gms.games.a.n b() { return new com.google.android.gms.games.a.n(rows(leaderboardId, score, scoreTag)); }
                public void d() { }
            });
        }
    }

    // Players.

    private static Players.LoadPlayersResult players(final Object... args) {
        return new Players.LoadPlayersResult() {
            public Status a() { return OK; }
            public PlayerBuffer b() { return new PlayerBuffer(rows(args)); }
            public void d() { }
        };
    }

    public void a(com.google.android.gms.games.c.a h, int pageSize, boolean firstPage, boolean forceReload) throws RemoteException {
        request("a", pageSize, firstPage, forceReload);
        h.setResult(players(pageSize));
    }

    public void a(com.google.android.gms.games.c.a h, String loadPlayerId, boolean forceReload) throws RemoteException {
        request("a", loadPlayerId, forceReload);
        h.setResult(players(loadPlayerId));
    }

    public void a(com.google.android.gms.games.c.a h, boolean forceReload) throws RemoteException {
        request("a", forceReload);
        h.setResult(players(playerId));
    }

    public void a(com.google.android.gms.games.c.a h, String collection, int pageSize, boolean firstPage, boolean forceReload) throws RemoteException {
        request("a", collection, pageSize, firstPage, forceReload);
        h.setResult(players(collection, pageSize));
    }

    // Quests.

    private static Quests.LoadQuestsResult quests(final Object[] rows) {
        return new Quests.LoadQuestsResult() {
            public Status a() { return OK; }
            public QuestBuffer b() { return new QuestBuffer(rows(rows)); }
            public void d() { }
        };
    }

    public void b(com.google.android.gms.games.c.a h, boolean forceReload, String[] questIds) throws RemoteException {
        request("b", forceReload, questIds);
        h.setResult(quests(questIds));
    }

    public void a(com.google.android.gms.games.c.a h, int[] questSelectors, int sortOrder, boolean forceReload) throws RemoteException {
        request("a", questSelectors, sortOrder, forceReload);
        Object[] selectors = new Object[questSelectors.length];
        for (int i = 0; i < selectors.length; i++) {
            selectors[i] = questSelectors[i];
        }
        h.setResult(quests(selectors));
    }

    public void h(com.google.android.gms.games.c.a h, final String questId) throws RemoteException {
        request("h", questId);
        h.setResult(new Quests.a() {
            public Status a() { return OK; }
            public Quest b() { return new Item(questId); }
        });
    }

    public void b(com.google.android.gms.games.c.a h, final String questId, final String milestoneId) throws RemoteException {
        request("b", questId, milestoneId);
        h.setResult(new Quests.b() {
            public Status a() { return OK; }
            public Milestone b() { return new Item(milestoneId); }
            public Quest c() { return new Item(questId); }
        });
    }

    // Game requests.

    public void a(com.google.android.gms.games.c.a h, final int requestDirection, int types, final int sortOrder) throws RemoteException {
        request("a", requestDirection, types, sortOrder);
        h.setResult(new com.google.android.gms.games.request.g.b() {
            public Status a() { return OK; }
            public com.google.android.gms.games.request.a a(int type) {
                return new com.google.android.gms.games.request.a(rows(requestDirection, type, sortOrder));
            }
            public void d() { }
        });
    }

    private static com.google.android.gms.games.request.g.d updated(String[] requestIds) {
        // Duplicate ids collapse into one entry. Every known id reports the same fixed outcome 0,
        // whereas the service can report a separate outcome for each id.
        final Set<String> ids = new HashSet<String>(Arrays.asList(requestIds));
        return new com.google.android.gms.games.request.g.d() {
            public Status a() { return OK; }
            public int a(String requestId) {
                if (!ids.contains(requestId)) {
                    throw new IllegalArgumentException("Unknown request ID " + requestId);
                }
                return 0;
            }
            public Set<String> b() { return ids; }
            public void d() { }
        };
    }

    public void b(com.google.android.gms.games.c.a h, String[] requestIds) throws RemoteException {
        request("b", (Object) requestIds);
        h.setResult(updated(requestIds));
    }

    public void c(com.google.android.gms.games.c.a h, String[] requestIds) throws RemoteException {
        request("c", (Object) requestIds);
        h.setResult(updated(requestIds));
    }

    // Saved games.

    private static com.google.android.gms.games.snapshot.g.d opened(final Snapshot snapshot) {
        return new com.google.android.gms.games.snapshot.g.d() {
            public Status a() { return OK; }
            public Snapshot b() { return snapshot; }
            public String c() { return null; }
            public Snapshot e() { return null; }
            public SnapshotContents f() { return null; }
        };
    }

    public void a(com.google.android.gms.games.c.a h, String fileName, boolean createIfNotFound, int conflictPolicy) throws RemoteException {
        request("a", fileName, createIfNotFound, conflictPolicy);
        // createIfNotFound and conflictPolicy are only recorded, and every open answers with a
        // fresh SavedGame named fileName. The service instead finds an existing save or reports a
        // conflict.
        h.setResult(opened(new SavedGame(fileName)));
    }

    public void a(com.google.android.gms.games.c.a h, String conflictId, String snapshotId,
            com.google.android.gms.games.snapshot.d metadataChange, SnapshotContents snapshotContents) throws RemoteException {
        // metadataChange is neither recorded nor applied, and the given contents are not used: the
        // answer is a new SavedGame named snapshotId.
        request("a", conflictId, snapshotId, snapshotContents);
        h.setResult(opened(new SavedGame(snapshotId)));
    }

    public void a(com.google.android.gms.games.c.a h, final Snapshot snapshot, com.google.android.gms.games.snapshot.d metadataChange) throws RemoteException {
        request("a", snapshot);
        h.setResult(new com.google.android.gms.games.snapshot.g.a() {
            public Status a() { return OK; }
            public SnapshotMetadata b() { return snapshot.a(); }
        });
    }

    public void i(com.google.android.gms.games.c.a h, final String snapshotId) throws RemoteException {
        request("i", snapshotId);
        h.setResult(new com.google.android.gms.games.snapshot.g.b() {
            public Status a() { return OK; }
            public String b() { return snapshotId; }
        });
    }

    public void e(com.google.android.gms.games.c.a h, boolean forceReload) throws RemoteException {
        request("e", forceReload);
        h.setResult(new com.google.android.gms.games.snapshot.g.c() {
            public Status a() { return OK; }
            public com.google.android.gms.games.snapshot.c b() { return new com.google.android.gms.games.snapshot.c(rows(playerId)); }
            public void d() { }
        });
    }

    // Turn-based matches.

    public void a(com.google.android.gms.games.c.a h, com.google.android.gms.games.multiplayer.turnbased.d config) throws RemoteException {
        request("a", (Object) config.getInvitedPlayerIds());
        // Only the invited ids shape the match. With playerId "p" and invited ids "a" and "b", its
        // id is "p[a, b]", and the config's other settings are ignored.
        final TurnBasedMatch match = new Item(playerId + Arrays.toString(config.getInvitedPlayerIds()));
        h.setResult(new com.google.android.gms.games.multiplayer.turnbased.g.b() {
            public Status a() { return OK; }
            public TurnBasedMatch b() { return match; }
        });
    }

    private static com.google.android.gms.games.multiplayer.turnbased.g.b started(final String id) {
        return new com.google.android.gms.games.multiplayer.turnbased.g.b() {
            public Status a() { return OK; }
            public TurnBasedMatch b() { return new Item(id); }
        };
    }

    public void d(com.google.android.gms.games.c.a h, String invitationId) throws RemoteException {
        request("d", invitationId);
        h.setResult(started(invitationId));
    }

    public void c(com.google.android.gms.games.c.a h, String matchId) throws RemoteException {
        request("c", matchId);
        h.setResult(started(matchId));
    }

    private static com.google.android.gms.games.multiplayer.turnbased.g.f updated(final String matchId) {
        return new com.google.android.gms.games.multiplayer.turnbased.g.f() {
            public Status a() { return OK; }
            public TurnBasedMatch b() { return new Item(matchId); }
        };
    }

    public void a(com.google.android.gms.games.c.a h, String matchId, byte[] matchData, String pendingParticipantId, ParticipantResult[] results) throws RemoteException {
        request("a", matchId, matchData, pendingParticipantId, results);
        h.setResult(updated(matchId));
    }

    public void a(com.google.android.gms.games.c.a h, String matchId, byte[] matchData, ParticipantResult[] results) throws RemoteException {
        request("a", matchId, matchData, results);
        h.setResult(updated(matchId));
    }

    private static com.google.android.gms.games.multiplayer.turnbased.g.c left(final String matchId) {
        return new com.google.android.gms.games.multiplayer.turnbased.g.c() {
            public Status a() { return OK; }
            public TurnBasedMatch b() { return new Item(matchId); }
        };
    }

    public void e(com.google.android.gms.games.c.a h, String matchId) throws RemoteException {
        request("e", matchId);
        h.setResult(left(matchId));
    }

    public void a(com.google.android.gms.games.c.a h, String matchId, String pendingParticipantId) throws RemoteException {
        request("a", matchId, pendingParticipantId);
        h.setResult(left(matchId));
    }

    public void f(com.google.android.gms.games.c.a h, final String matchId) throws RemoteException {
        request("f", matchId);
        h.setResult(new com.google.android.gms.games.multiplayer.turnbased.g.a() {
            public Status a() { return OK; }
            public String b() { return matchId; }
        });
    }

    public void g(com.google.android.gms.games.c.a h, final String matchId) throws RemoteException {
        request("g", matchId);
        h.setResult(new com.google.android.gms.games.multiplayer.turnbased.g.d() {
            public Status a() { return OK; }
            public TurnBasedMatch b() { return new Item(matchId); }
        });
    }

    public void a(com.google.android.gms.games.c.a h, int invitationSortOrder, int[] matchTurnStatuses) throws RemoteException {
        request("a", invitationSortOrder, matchTurnStatuses);
        final Bundle matches = new Bundle();
        matches.putInt("invitationSortOrder", invitationSortOrder);
        matches.putIntArray("matchTurnStatuses", matchTurnStatuses);
        h.setResult(new com.google.android.gms.games.multiplayer.turnbased.g.e() {
            public Status a() { return OK; }
            public com.google.android.gms.games.multiplayer.turnbased.a b() { return new com.google.android.gms.games.multiplayer.turnbased.a(matches); }
            public void d() { }
        });
    }

    // Requests that answer with a status alone (their results carry nothing else).

    private void status(com.google.android.gms.games.c.a h, String name, Object... args) throws RemoteException {
        request(name, args);
        h.setStatus(OK);
    }

    public void a(com.google.android.gms.games.c.a h, int a, int b, boolean c, boolean d) throws RemoteException { status(h, "a", a, b, c, d); }
    public void a(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d, boolean e, boolean f) throws RemoteException { status(h, "a", a, b, c, d, e, f); }
    public void a(com.google.android.gms.games.c.a h, String a, int b, int[] c) throws RemoteException { status(h, "a", a, b, c); }
    public void a(com.google.android.gms.games.c.a h, String a, String b, int c, boolean d, boolean e) throws RemoteException { status(h, "a", a, b, c, d, e); }
    public void a(com.google.android.gms.games.c.a h, String a, String b, boolean c) throws RemoteException { status(h, "a", a, b, c); }
    public void a(com.google.android.gms.games.c.a h, String[] a) throws RemoteException { status(h, "a", (Object) a); }
    public void b(com.google.android.gms.games.c.a h, int a, boolean b, boolean c) throws RemoteException { status(h, "b", a, b, c); }
    public void b(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d) throws RemoteException { status(h, "b", a, b, c, d); }
    public void b(com.google.android.gms.games.c.a h, String a, String b, int c, boolean d, boolean e) throws RemoteException { status(h, "b", a, b, c, d, e); }
    public void c(com.google.android.gms.games.c.a h) throws RemoteException { status(h, "c"); }
    public void c(com.google.android.gms.games.c.a h, int a, boolean b, boolean c) throws RemoteException { status(h, "c", a, b, c); }
    public void c(com.google.android.gms.games.c.a h, String a, int b) throws RemoteException { status(h, "c", a, b); }
    public void c(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d) throws RemoteException { status(h, "c", a, b, c, d); }
    public void c(com.google.android.gms.games.c.a h, String a, String b) throws RemoteException { status(h, "c", a, b); }
    public void c(com.google.android.gms.games.c.a h, String a, boolean b) throws RemoteException { status(h, "c", a, b); }
    public void d(com.google.android.gms.games.c.a h, int a, boolean b, boolean c) throws RemoteException { status(h, "d", a, b, c); }
    public void d(com.google.android.gms.games.c.a h, String a, int b) throws RemoteException { status(h, "d", a, b); }
    public void d(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d) throws RemoteException { status(h, "d", a, b, c, d); }
    public void d(com.google.android.gms.games.c.a h, String a, String b) throws RemoteException { status(h, "d", a, b); }
    public void d(com.google.android.gms.games.c.a h, String a, boolean b) throws RemoteException { status(h, "d", a, b); }
    public void e(com.google.android.gms.games.c.a h) throws RemoteException { status(h, "e"); }
    public void e(com.google.android.gms.games.c.a h, String a, int b) throws RemoteException { status(h, "e", a, b); }
    public void e(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d) throws RemoteException { status(h, "e", a, b, c, d); }
    public void f(com.google.android.gms.games.c.a h, String a, int b) throws RemoteException { status(h, "f", a, b); }
    public void f(com.google.android.gms.games.c.a h, String a, int b, boolean c, boolean d) throws RemoteException { status(h, "f", a, b, c, d); }
    public void f(com.google.android.gms.games.c.a h, boolean a) throws RemoteException { status(h, "f", a); }
    public void g(com.google.android.gms.games.c.a h, boolean a) throws RemoteException { status(h, "g", a); }
    public void h(com.google.android.gms.games.c.a h, boolean a) throws RemoteException { status(h, "h", a); }
    public void j(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "j", a); }
    public void k(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "k", a); }
    public void l(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "l", a); }
    public void m(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "m", a); }
    public void n(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "n", a); }
    public void p(com.google.android.gms.games.c.a h, String a) throws RemoteException { status(h, "p", a); }
}
