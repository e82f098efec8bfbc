package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Passes both strings through; the fifth argument is false and the last is val$d.
 */
class j$14 extends j.b
{
  String val$a;
  String val$b;
  int val$c;
  boolean val$d;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.b(this, this.val$a, this.val$b, this.val$c, false, this.val$d);
  }

  protected j$14()
  {
    super(null);
  }
}
