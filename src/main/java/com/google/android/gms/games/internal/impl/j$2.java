package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Uses the fixed "nearby" key with flags true and false; j$28 passes false for both.
 */
class j$2 extends j.b
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.a(this, "nearby", this.val$a, this.val$b, true, false);
  }

  protected j$2()
  {
    super(null);
  }
}
