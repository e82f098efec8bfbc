package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * On failure, the status itself is returned as the result.
 */
class j$21 extends j.f
{
  boolean val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.g(this, this.val$a);
  }
}
