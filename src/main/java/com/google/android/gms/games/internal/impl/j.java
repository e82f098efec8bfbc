/*
 * Implements the Players API by wrapping each load in a subclass of Games.a and handing it to
 * apiClient.a, which returns the PendingResult. Each subclass overrides a(d_2) to make one call on
 * the games client, passing itself first along with its captured arguments. The abstract bases a
 * through f differ only in the result type their b(Status) builds from a bare Status. Synchronous
 * getters, such as the current player id, read straight from the client returned by
 * Games.a(apiClient).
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
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.internal.d_2;

public final class j
  implements Players
{
  @Override
  public Intent a(GoogleApiClient apiClient, Player player)
  {
    // Copies the given Player into a new PlayerEntity before the games client builds the Intent.
    return Games.a(apiClient).a(new PlayerEntity(player));
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final int pageSize)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // This paged load sends the flags (true, false), while the overload below sends false and
        // then the caller's forceReload. For example, pageSize 25 with forceReload true becomes
        // (25, false, true) there, but this overload always sends (25, true, false). The same
        // pairing recurs throughout this class.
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

  @Override
  public PendingResult<Players.LoadPlayersResult> a(GoogleApiClient apiClient, final String playerId)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // A single-player load here never forces a reload; the next overload passes the caller's
        // forceReload through.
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
        // Only the reload flag is sent, with no page size or player id.
        gamesClient.a(this, forceReload);
      }
    });
  }

  @Override
  public String a(GoogleApiClient apiClient)
  {
    // Reads the id directly from the games client, without a PendingResult.
    return Games.a(apiClient).u();
  }

  @Override
  public PendingResult<Players.LoadPlayersResult> b(GoogleApiClient apiClient, final int pageSize)
  {
    return apiClient.a(new b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // Uses the same flag pattern as the unnamed paged loads, with the collection name
        // "played_with" added as an extra argument.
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
   * Shared base for every PendingResult<LoadPlayersResult> in this class; unlike the sibling
   * bases, it passes on the GoogleApiClient it is given.
   */
  static abstract class b extends Games.a
  {
    b(GoogleApiClient googleApiClient)
    {
      super(googleApiClient);
    }

    public Players.LoadPlayersResult a(final Status status)
    {
      // Even the status-only result returns a PlayerBuffer, built from DataHolder.b with the fixed
      // value 14, rather than null, and its d() does nothing.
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
          return new PlayerBuffer(DataHolder.b(14));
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
   * Its status-only result reports b() as true and c() as false whatever the status is, and its a
   * and b methods are protected, unlike most sibling bases.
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
   * As with i.b, the result is the Status itself.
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

  static class j$2 extends j.b
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Loads the "nearby" collection for val$a with page size val$b and flags (true, false); j$28
      // sends (false, false) for the same collection, so neither takes a caller reload flag.
      gamesClient.a(this, "nearby", this.val$a, this.val$b, true, false);
    }

    protected j$2()
    {
      super(null);
    }
  }

  static class j$3 extends j.b
  {
    String val$a;
    int val$b;
    boolean val$c;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // This played_with variant takes an extra string and sends false first with the caller's
      // reload flag val$c last; j$4 is its (true, false) counterpart.
      gamesClient.a(this, "played_with", this.val$a, this.val$b, false, this.val$c);
    }

    protected j$3()
    {
      super(null);
    }
  }

  static class j$4 extends j.b
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.a(this, "played_with", this.val$a, this.val$b, true, false);
    }

    protected j$4()
    {
      super(null);
    }
  }

  /**
   * The pairs j$5/j$6, j$7/j$8 and j$9/j$10 call client methods b, c and d respectively. In each
   * pair the first sends (false, caller flag) and the second sends (true, false).
   */
  static class j$5 extends j.b
  {
    int val$a;
    boolean val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.b(this, this.val$a, false, this.val$b);
    }

    protected j$5()
    {
      super(null);
    }
  }

  static class j$6 extends j.b
  {
    int val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.b(this, this.val$a, true, false);
    }

    protected j$6()
    {
      super(null);
    }
  }

  static class j$7 extends j.b
  {
    int val$a;
    boolean val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.c(this, this.val$a, false, this.val$b);
    }

    protected j$7()
    {
      super(null);
    }
  }

  static class j$8 extends j.b
  {
    int val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.c(this, this.val$a, true, false);
    }

    protected j$8()
    {
      super(null);
    }
  }

  static class j$9 extends j.b
  {
    int val$a;
    boolean val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.d(this, this.val$a, false, this.val$b);
    }

    protected j$9()
    {
      super(null);
    }
  }

  static class j$10 extends j.b
  {
    int val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.d(this, this.val$a, true, false);
    }

    protected j$10()
    {
      super(null);
    }
  }

  /**
   * The first flag is false; the caller's val$c is passed as the last flag.
   */
  static class j$11 extends j.b
  {
    String val$a;
    int val$b;
    boolean val$c;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.f(this, this.val$a, this.val$b, false, this.val$c);
    }

    protected j$11()
    {
      super(null);
    }
  }

  static class j$13 extends j.b
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Counterpart to j$11, with the flags fixed at (true, false).
      gamesClient.f(this, this.val$a, this.val$b, true, false);
    }

    protected j$13()
    {
      super(null);
    }
  }

  static class j$14 extends j.b
  {
    String val$a;
    String val$b;
    int val$c;
    boolean val$d;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Takes two strings before the page size; j$15 makes the same call with flags (true, false).
      gamesClient.b(this, this.val$a, this.val$b, this.val$c, false, this.val$d);
    }

    protected j$14()
    {
      super(null);
    }
  }

  static class j$15 extends j.b
  {
    String val$a;
    String val$b;
    int val$c;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.b(this, this.val$a, this.val$b, this.val$c, true, false);
    }

    protected j$15()
    {
      super(null);
    }
  }

  static class j$16 extends j.a
  {
    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Single-argument call whose Players.a result comes from j.a.
      gamesClient.c(this);
    }
  }

  static class j$17 extends j.d
  {
    String val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Sends one string to m; the result type is Players.d.
      gamesClient.m(this, this.val$a);
    }
  }

  static class j$18 extends j.e
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // j$18 and j$19 send the same string and int to c and d respectively, and both report
      // Players.f.
      gamesClient.c(this, this.val$a, this.val$b);
    }
  }

  static class j$19 extends j.e
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.d(this, this.val$a, this.val$b);
    }
  }

  static class j$20 extends j.c
  {
    boolean val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Passes the boolean to f; the result is a Players.c with j.c's fixed b() and c() values.
      gamesClient.f(this, this.val$a);
    }
  }

  static class j$21 extends j.f
  {
    boolean val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Passes the boolean to g; the result is the bare Status from j.f.
      gamesClient.g(this, this.val$a);
    }
  }

  static class j$22 extends j.b
  {
    String[] val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Loads by the array of strings held in val$a.
      gamesClient.a(this, this.val$a);
    }

    protected j$22()
    {
      super(null);
    }
  }

  static class j$28 extends j.b
  {
    String val$a;
    int val$b;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Nearby load with both flags false.
      gamesClient.a(this, "nearby", this.val$a, this.val$b, false, false);
    }

    protected j$28()
    {
      super(null);
    }
  }
}
