package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * On failure, j.c's result reports b as true and c as false, whatever the status.
 */
class j$20 extends j.c
{
  boolean val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.f(this, this.val$a);
  }
}
