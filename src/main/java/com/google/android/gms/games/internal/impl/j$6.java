package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Flags are fixed at true and false; j$5 passes false and val$b instead.
 */
class j$6 extends j.b
{
  int val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.b(this, this.val$a, true, false);
  }

  protected j$6()
  {
    super(null);
  }
}
