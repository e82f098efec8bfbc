package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Uses the fixed "nearby" key with both flags false; j$2 passes true first.
 */
class j$28 extends j.b
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.a(this, "nearby", this.val$a, this.val$b, false, false);
  }

  protected j$28()
  {
    super(null);
  }
}
