package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Notifications;
import com.google.android.gms.games.internal.d_2;

/**
 * Sends val$a to gamesClient.p; a failed call yields a Notifications.c holding only the status.
 */
class i$3 extends Games.a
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

  /**
   * Forwards to the typed overload; the cast requires the client to be a d_2.
   */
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
