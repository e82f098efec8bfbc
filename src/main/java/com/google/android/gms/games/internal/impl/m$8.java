package com.google.android.gms.games.internal.impl;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

/**
 * val$a and val$b must be set before the task runs. They are passed to gamesClient.f string first,
 * then the int.
 */
class m$8
  extends m.a
{
  int val$b;
  String val$a;
  
  @Override
  protected void a(d_2 gamesClient)
    throws RemoteException
  {
    gamesClient.f(this, val$a, val$b);
  }
}
