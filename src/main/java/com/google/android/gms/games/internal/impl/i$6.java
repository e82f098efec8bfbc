package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Takes no captured arguments; a failure yields i.c's status-only result.
 */
class i$6 extends i.c
{
  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.e(this);
  }
}
