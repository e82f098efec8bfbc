package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Third argument is false; val$b is passed as the last flag.
 */
class j$5 extends j.b
{
  int val$a;
  boolean val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.b(this, this.val$a, false, this.val$b);
  }

  protected j$5()
  {
    super(null);
  }
}
