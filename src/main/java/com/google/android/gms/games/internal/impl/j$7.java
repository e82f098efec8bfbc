package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Third argument is false; val$b is passed as the last flag.
 */
class j$7 extends j.b
{
  int val$a;
  boolean val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.c(this, this.val$a, false, this.val$b);
  }

  protected j$7()
  {
    super(null);
  }
}
