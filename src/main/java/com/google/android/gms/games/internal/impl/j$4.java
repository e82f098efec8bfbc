package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Uses the fixed "played_with" key with flags fixed at true and false.
 */
class j$4 extends j.b
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.a(this, "played_with", this.val$a, this.val$b, true, false);
  }

  protected j$4()
  {
    super(null);
  }
}
