package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Uses the fixed "played_with" key; the last flag comes from val$c.
 */
class j$3 extends j.b
{
  String val$a;
  int val$b;
  boolean val$c;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.a(this, "played_with", this.val$a, this.val$b, false, this.val$c);
  }

  protected j$3()
  {
    super(null);
  }
}
