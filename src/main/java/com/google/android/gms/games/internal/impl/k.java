/*
 * Implements the Quests API over the games client. The Intent builders read the client directly
 * from Games.a(apiClient). The fire-and-forget methods use Games.a(apiClient, false) and skip
 * their work when it returns null. Loads go through apiClient.a with a c subclass, while the two
 * calls that send quest or milestone ids go through apiClient.b with b and a subclasses. Each
 * nested base turns a bare Status into its result type.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;

public final class k
  implements Quests
{
  @Override
  public Intent a(GoogleApiClient apiClient, String questId)
  {
    // Builds the Intent for a single quest id directly on the games client.
    return Games.a(apiClient).b(questId);
  }

  @Override
  public Intent a(GoogleApiClient apiClient, int[] questSelectors)
  {
    return Games.a(apiClient).a(questSelectors);
  }

  @Override
  public PendingResult<Quests.b> a(GoogleApiClient apiClient, final String questId, final String milestoneId)
  {
    return apiClient.b(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // Passes both ids in the order quest then milestone; the result type is Quests.b from
        // class b.
        gamesClient.b(this, questId, milestoneId);
      }
    });
  }

  @Override
  public PendingResult<Quests.LoadQuestsResult> a(GoogleApiClient apiClient, final boolean forceReload, final String... questIds)
  {
    return apiClient.a(new c(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // The varargs questIds arrive as an array, so a call that passes no ids sends an empty
        // array rather than null.
        gamesClient.b(this, forceReload, questIds);
      }
    });
  }

  @Override
  public PendingResult<Quests.LoadQuestsResult> a(GoogleApiClient apiClient, final int[] questSelectors, final int sortOrder, final boolean forceReload)
  {
    return apiClient.a(new c(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // Selectors, sort order and reload flag reach the client unchanged.
        gamesClient.a(this, questSelectors, sortOrder, forceReload);
      }
    });
  }

  @Override
  public void a(GoogleApiClient apiClient)
  {
    d_2 gamesClient = Games.a(apiClient, false);
    // Does nothing when Games.a returns no client.
    if (gamesClient != null)
      gamesClient.D();
  }

  @Override
  public void a(GoogleApiClient apiClient, QuestUpdateListener listener)
  {
    d_2 gamesClient = Games.a(apiClient, false);
    if (gamesClient != null)
      gamesClient.c(apiClient.a(listener));
  }

  @Override
  public PendingResult<Quests.a> b(GoogleApiClient apiClient, final String questId)
  {
    return apiClient.b(new a(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.h(this, questId);
      }
    });
  }

  @Override
  public void c(GoogleApiClient apiClient, String questId)
  {
    d_2 gamesClient = Games.a(apiClient, false);
    // Same null-client rule: the quest id is dropped silently when no client is returned.
    if (gamesClient != null)
      gamesClient.c(questId);
  }

  static abstract class c extends Games.a
  {
    /**
     * The constructor is private, so only code inside k, such as the anonymous subclasses above,
     * can create loads of this kind.
     */
    private c(GoogleApiClient googleApiClient)
    {
      super(googleApiClient);
    }

    public Quests.LoadQuestsResult a(final Status status)
    {
      return new Quests.LoadQuestsResult()
      {
        @Override
        public Status a()
        {
          return status;
        }

        @Override
        public QuestBuffer b()
        {
          // The buffer is built from DataHolder.b with the status's i() value, so even the
          // status-only result returns a QuestBuffer rather than null.
          return new QuestBuffer(DataHolder.b(status.i()));
        }

        @Override
        public void d()
        {
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }
  }

  private static abstract class b extends Games.a
  {
    private b(GoogleApiClient googleApiClient)
    {
      super(googleApiClient);
    }

    /**
     * The status-only result returns null for both Milestone and Quest, so callers must check the
     * status before using either.
     */
    public Quests.b a(final Status status)
    {
      return new Quests.b()
      {
        @Override
        public Status a()
        {
          return status;
        }

        @Override
        public Milestone b()
        {
          return null;
        }

        @Override
        public Quest c()
        {
          return null;
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }
  }

  private static abstract class a extends Games.a
  {
    private a(GoogleApiClient googleApiClient)
    {
      super(googleApiClient);
    }

    public Quests.a a(final Status status)
    {
      return new Quests.a()
      {
        @Override
        public Status a()
        {
          return status;
        }

        @Override
        public Quest b()
        {
          // The status-only result carries no Quest and returns null here.
          return null;
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }
  }
}
