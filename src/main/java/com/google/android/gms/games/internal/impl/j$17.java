package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Sends val$a to gamesClient.m; a failure yields j.d's status-only result.
 */
class j$17 extends j.d
{
  String val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.m(this, this.val$a);
  }
}
