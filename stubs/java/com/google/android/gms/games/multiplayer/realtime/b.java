/*
 * Declares real-time calls on a client g; the four that take byte[] message data return an int.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.g;

import java.util.List;

/** Stand-in for the Play services client: the real-time multiplayer API. */
public interface b {
    int a(g apiClient, b.a callback, byte[] messageData, String roomId, String recipientParticipantId);

    int a(g apiClient, byte[] messageData, String roomId);

    int a(g apiClient, byte[] messageData, String roomId, String recipientParticipantId);

    int a(g apiClient, byte[] messageData, String roomId, List<String> recipientParticipantIds);

    Intent a(g apiClient, int minPlayers, int maxPlayers);

    Intent a(g apiClient, int minPlayers, int maxPlayers, boolean allowAutomatch);

    Intent a(g apiClient, Room room, int minParticipantsToStart);

    void a(g apiClient, d config);

    void a(g apiClient, h listener, String roomId);

    void a(g apiClient, String invitationId);

    void b(g apiClient, d config);

    void b(g apiClient, String invitationId);

    /** A callback for a reliable message once it is sent. */
    interface a {
    }
}
