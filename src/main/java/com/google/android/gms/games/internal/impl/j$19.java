package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Same as j$18 but calls gamesClient.d; failure handling comes from j.e.
 */
class j$19 extends j.e
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.d(this, this.val$a, this.val$b);
  }
}
