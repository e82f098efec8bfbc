package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * Passes the captured array through as is; a failure still yields j.b's buffer.
 */
class j$22 extends j.b
{
  String[] val$a;

  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.a(this, this.val$a);
  }

  protected j$22()
  {
    super(null);
  }
}
