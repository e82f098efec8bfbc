/*
 * Implements the Notifications API on top of the games client that Games.a obtains from a
 * GoogleApiClient. Both public clear methods ask for the client without requiring it and do
 * nothing when none comes back. The nested abstract classes a, b and c extend Games.a and supply
 * b(Status), which wraps a bare Status in the matching Notifications result type. The i$ classes
 * subclass those bases or Games.a directly, keep their arguments in val$ fields, and make one call
 * on the games client.
 */
package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Notifications;
import com.google.android.gms.games.internal.d_2;

public final class i
  implements Notifications
{
  @Override
  public void a(GoogleApiClient apiClient)
  {
    // The no-argument form delegates with the fixed value 31 as the notification types, so that
    // constant decides what the plain call covers.
    a(apiClient, 31);
  }

  @Override
  public void a(GoogleApiClient apiClient, int notificationTypes)
  {
    // The false argument lets Games.a return null instead of requiring a client; a null result
    // turns the whole call into a silent no-op rather than an error.
    d_2 gamesClient = Games.a(apiClient, false);
    if (gamesClient != null)
      gamesClient.d(notificationTypes);
  }

  /**
   * Base for operations whose result is Notifications.d; b(Status) routes through a(Status), so
   * the built result carries only the given status.
   */
  static abstract class c extends Games.a
  {
    public Notifications.d a(final Status status)
    {
      return new Notifications.d()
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

    protected c()
    {
      // Passes a null GoogleApiClient to Games.a, so subclasses built through this constructor are
      // not tied to any client.
      super(null);
    }
  }

  /**
   * Base whose result type is Status itself, so a(Status) hands its argument back unchanged.
   */
  static abstract class b extends Games.a
  {
    public Status a(Status status)
    {
      return status;
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected b()
    {
      super(null);
    }
  }

  /**
   * Base for Notifications.a results; i$4 extends it and supplies only the client call.
   */
  static abstract class a extends Games.a
  {
    public Notifications.a a(final Status status)
    {
      return new Notifications.a()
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
   * Sends val$a to d with the flag true; i$2 is identical except that it passes false, so the flag
   * is the only difference between the two.
   */
  static class i$1 extends Games.a
  {
    String val$a;

    public Notifications.b a(final Status status)
    {
      return new Notifications.b()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.d(this, this.val$a, true);
    }

    @Override
    protected void a(com.google.android.gms.common.api.b.b_2 client)
      throws RemoteException
    {
      // Narrows the generic client to d_2 so the typed overload above runs; a client of another
      // type would throw ClassCastException here.
      a((d_2)client);
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected i$1()
    {
      super(null);
    }
  }

  static class i$2 extends Games.a
  {
    String val$a;

    public Notifications.b a(final Status status)
    {
      return new Notifications.b()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.d(this, this.val$a, false);
    }

    @Override
    protected void a(com.google.android.gms.common.api.b.b_2 client)
      throws RemoteException
    {
      a((d_2)client);
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected i$2()
    {
      super(null);
    }
  }

  /**
   * Sends val$a to p on the games client and reports a Notifications.c result built from the
   * status alone.
   */
  static class i$3 extends Games.a
  {
    String val$a;

    public Notifications.c a(final Status status)
    {
      return new Notifications.c()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }

    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      gamesClient.p(this, this.val$a);
    }

    @Override
    protected void a(com.google.android.gms.common.api.b.b_2 client)
      throws RemoteException
    {
      a((d_2)client);
    }

    @Override
    public Result b(Status status)
    {
      return a(status);
    }

    protected i$3()
    {
      super(null);
    }
  }

  static class i$4 extends i.a
  {
    boolean val$a;

    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Forwards the boolean val$a to h; the result type comes from i.a.
      gamesClient.h(this, this.val$a);
    }
  }

  static class i$6 extends i.c
  {
    @Override
    protected void a(d_2 gamesClient)
      throws RemoteException
    {
      // Passes nothing but itself to e, and takes its Notifications.d result type from i.c.
      gamesClient.e(this);
    }
  }
}
