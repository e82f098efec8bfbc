package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Third flag is false; the caller's val$c is passed as the last flag.
 */
class j$11 extends j.b
{
  String val$a;
  int val$b;
  boolean val$c;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.f(this, this.val$a, this.val$b, false, this.val$c);
  }

  protected j$11()
  {
    super(null);
  }
}
