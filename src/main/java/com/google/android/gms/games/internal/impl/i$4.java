package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Passes the captured boolean through unchanged; failures use i.a's status-only result.
 */
class i$4 extends i.a
{
  boolean val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.h(this, this.val$a);
  }
}
