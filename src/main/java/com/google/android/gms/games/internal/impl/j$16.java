package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Takes no captured arguments; a failure yields j.a's status-only result.
 */
class j$16 extends j.a
{
  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.c(this);
  }
}
