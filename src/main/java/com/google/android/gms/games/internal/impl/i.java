package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Notifications;
import com.google.android.gms.games.internal.d_2;

public final class i
  implements Notifications
{
  /**
   * Uses the fixed value 31 for notificationTypes, so both overloads end in the same call below.
   */
  @Override
  public void a(GoogleApiClient apiClient)
  {
    a(apiClient, 31);
  }

  @Override
  public void a(GoogleApiClient apiClient, int notificationTypes)
  {
    // Games.a may hand back no client; the call then does nothing and no error reaches the caller.
    d_2 gamesClient = Games.a(apiClient, false);
    if (gamesClient != null)
      gamesClient.d(notificationTypes);
  }

  /**
   * Failure results carry only the given status; b routes the base class's status hook to the
   * typed a.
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

    /**
     * Passes null to the base constructor because no client is given here.
     */
    protected c()
    {
      super(null);
    }
  }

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
}
