/*
 * Implements the real-time multiplayer interface by forwarding each call to the games client
 * obtained from the API client passed in. The int-returning send methods and the Intent-returning
 * methods look that client up with com.google.android.gms.games.c.a(apiClient) and return its
 * result directly. The void methods look it up with a second argument of false and silently do
 * nothing when that lookup yields null, so the caller gets no error. Listeners are wrapped through
 * apiClient.a before being handed on; optional ones go through the private helper so that an
 * absent listener becomes a null holder.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;

import com.google.android.gms.common.api.r;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

public final class l
  implements com.google.android.gms.games.multiplayer.realtime.b
{
  // Registers the listener with the client, or yields null when there is no listener.
  private static <L> r<L> a(com.google.android.gms.common.api.g apiClient, L listener)
  {
    if (listener == null) {
      return null;
    }
    return apiClient.a(listener);
  }
  
  @Override
  public int a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.b.a callback, byte[] messageData, String roomId, String recipientParticipantId)
  {
    // The callback may be null; the helper then yields a null holder and the send still goes
    // ahead, just without one.
    r listenerHolder = a(apiClient, callback);
    return com.google.android.gms.games.c.a(apiClient).a(listenerHolder, messageData, roomId, recipientParticipantId);
  }
  
  @Override
  public int a(com.google.android.gms.common.api.g apiClient, byte[] messageData, String roomId)
  {
    return com.google.android.gms.games.c.a(apiClient).a(messageData, roomId);
  }
  
  @Override
  public int a(com.google.android.gms.common.api.g apiClient, byte[] messageData, String roomId, String recipientParticipantId)
  {
    // A single recipient is wrapped in a one-element array so it shares the client's array-taking
    // send.
    return com.google.android.gms.games.c.a(apiClient).a(messageData, roomId, new String[] { recipientParticipantId });
  }
  
  @Override
  public int a(com.google.android.gms.common.api.g apiClient, byte[] messageData, String roomId, List<String> recipientParticipantIds)
  {
    // The presized array receives the list's elements in order; an empty list gives a zero-length
    // array, and a null list throws NullPointerException here.
    String[] recipientIds = recipientParticipantIds.toArray(new String[recipientParticipantIds.size()]);
    return com.google.android.gms.games.c.a(apiClient).a(messageData, roomId, recipientIds);
  }
  
  @Override
  public Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers)
  {
    // This overload always passes true as the third argument; the next overload lets the caller
    // choose allowAutomatch.
    return com.google.android.gms.games.c.a(apiClient).b(minPlayers, maxPlayers, true);
  }
  
  @Override
  public Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers, boolean allowAutomatch)
  {
    return com.google.android.gms.games.c.a(apiClient).b(minPlayers, maxPlayers, allowAutomatch);
  }
  
  @Override
  public Intent a(com.google.android.gms.common.api.g apiClient, Room room, int minParticipantsToStart)
  {
    return com.google.android.gms.games.c.a(apiClient).a(room, minParticipantsToStart);
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.d config)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      // config.a() is registered unconditionally, while config.c() and config.d() may be null and
      // become null holders; the config itself is also passed through.
      gamesClient.a(apiClient.a(config.a()), a(apiClient, config.c()), a(apiClient, config.d()), config);
    }
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.h listener, String roomId)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      gamesClient.a(apiClient.a(listener), roomId);
    }
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient, String invitationId)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      // Passes 0 as the second argument; b(apiClient, invitationId) follows the same pattern but
      // calls c instead of d.
      gamesClient.d(invitationId, 0);
    }
  }
  
  @Override
  public void b(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.realtime.d config)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      // Same argument handling as a(apiClient, config), but invokes the client's b method.
      gamesClient.b(apiClient.a(config.a()), a(apiClient, config.c()), a(apiClient, config.d()), config);
    }
  }
  
  @Override
  public void b(com.google.android.gms.common.api.g apiClient, String invitationId)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      gamesClient.c(invitationId, 0);
    }
  }
}
