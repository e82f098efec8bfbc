package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Notifications;
import com.google.android.gms.games.internal.d_2;

/**
 * Same call as i$1 except the last argument to gamesClient.d is false.
 */
class i$2 extends Games.a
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

  protected i$2()
  {
    super(null);
  }
}
