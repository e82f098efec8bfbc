package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Same as j$14 except the flags are fixed at true and false.
 */
class j$15 extends j.b
{
  String val$a;
  String val$b;
  int val$c;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.b(this, this.val$a, this.val$b, this.val$c, true, false);
  }

  protected j$15()
  {
    super(null);
  }
}
