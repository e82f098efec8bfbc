package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Flags are fixed at true and false; j$7 passes false and val$b instead.
 */
class j$8 extends j.b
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
