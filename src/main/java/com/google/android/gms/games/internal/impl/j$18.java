package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Sends the string and int to gamesClient.c; failure handling comes from j.e.
 */
class j$18 extends j.e
{
  String val$a;
  int val$b;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.c(this, this.val$a, this.val$b);
  }
}
