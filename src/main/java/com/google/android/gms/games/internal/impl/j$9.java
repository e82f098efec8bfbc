package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Third argument is false; the caller's val$b is passed as the last flag.
 */
class j$9 extends j.b
{
  int val$a;
  boolean val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.d(this, this.val$a, false, this.val$b);
  }

  protected j$9()
  {
    super(null);
  }
}
