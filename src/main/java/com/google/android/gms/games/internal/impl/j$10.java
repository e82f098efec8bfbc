package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Flags are fixed at true and false; j$9 passes false and val$b instead.
 */
class j$10 extends j.b
{
  int val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.d(this, this.val$a, true, false);
  }

  protected j$10()
  {
    super(null);
  }
}
