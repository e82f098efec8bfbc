package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Flags are fixed at true and false; j$11 passes false and val$c instead.
 */
class j$13 extends j.b
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.f(this, this.val$a, this.val$b, true, false);
  }

  protected j$13()
  {
    super(null);
  }
}
