package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.internal.d_2;

public final class j
  implements Players
{
  /**
   * Wraps the given player in a PlayerEntity before handing it to the client.
   */
  @Override
  public Intent a(GoogleApiClient apiClient, Player player)
  {
    return Games.a(apiClient).a(new PlayerEntity(player));
  }

  /**
   * The fixed flags are true and false; the overload below passes false and then the caller's
   * forceReload.
   */
  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final int pageSize)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, pageSize, true, false);
      }
    });
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final int pageSize, final boolean forceReload)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, pageSize, false, forceReload);
      }
    });
  }

  /**
   * The reload flag is always false here; use the next overload to force a reload.
   */
  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final String playerId)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, playerId, false);
      }
    });
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final String playerId, final boolean forceReload)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, playerId, forceReload);
      }
    });
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final boolean forceReload)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, forceReload);
      }
    });
  }

  @Override
  public String a(GoogleApiClient apiClient)
  {
    return Games.a(apiClient).u();
  }

  /**
   * Uses the fixed "played_with" key with flags true and false; the next overload passes false and
   * forceReload.
   */
  @Override
  public PendingResult<Players.LoadPlayersResult> b(GoogleApiClient apiClient, final int pageSize)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, "played_with", pageSize, true, false);
      }
    });
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> b(GoogleApiClient apiClient, final int pageSize, final boolean forceReload)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, "played_with", pageSize, false, forceReload);
      }
    });
  }

  @Override
  public Player b(GoogleApiClient apiClient)
  {
    return Games.a(apiClient).v();
  }

  @Override
  public Intent c(GoogleApiClient apiClient)
  {
    return Games.a(apiClient).F();
  }

  /**
   * Failure result for player loads. It carries the status and a buffer, so callers can read the
   * buffer even on failure.
   */
  static abstract class b extends Games.a
  {
    b(GoogleApiClient googleApiClient)
    {
      super(googleApiClient);
    }

    public Players.LoadPlayersResult a(final Status status)
    {
      return new Players.LoadPlayersResult()
      {
        @Override
        public Status a()
        {
          return status;
        }

        @Override
        public PlayerBuffer b()
        {
          // Built with the fixed value 14, whatever the status; the quest result in k uses
          // status.i() instead.
          return new PlayerBuffer(DataHolder.b(14));
        }

        // Does nothing; this result holds nothing that needs releasing.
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

  static abstract class a extends Games.a
  {
    public Players.a a(final Status status)
    {
      return new Players.a()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected a()
    {
      super(null);
    }
  }

  /**
   * Failure result whose b is always true and c always false, whatever the status.
   */
  static abstract class c extends Games.a
  {
    protected Players.c a(final Status status)
    {
      return new Players.c()
      {
        @Override
        public Status a()
        {
          return status;
        }

        @Override
        public boolean b()
        {
          return true;
        }

        @Override
        public boolean c()
        {
          return false;
        }
      };
    }

    @Override
    protected Result b(Status status)
    {
      return a(status);
    }

    protected c()
    {
      super(null);
    }
  }

  static abstract class e extends Games.a
  {
    public Players.f a(final Status status)
    {
      return new Players.f()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected e()
    {
      super(null);
    }
  }

  static abstract class d extends Games.a
  {
    public Players.d a(final Status status)
    {
      return new Players.d()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected d()
    {
      super(null);
    }
  }

  /**
   * The status itself serves as the result.
   */
  static abstract class f extends Games.a
  {
    protected Status a(Status status)
    {
      return status;
    }

    @Override
    protected Result b(Status status)
    {
      return a(status);
    }

    protected f()
    {
      super(null);
    }
  }
}
