/*
 * Implements the game request interface. Intent-building and count methods forward straight to the
 * games client. The asynchronous methods queue an anonymous subclass of one of the nested result
 * bases onto the API client, and that subclass's a(d_2) makes the client call, passing the queued
 * object itself along with the captured arguments. Each nested base turns a failure Status into a
 * result object that carries only that status, with empty, null or throwing accessors, and hands
 * it back through b(Status). Request lists returned in an Intent or Bundle are read back from its
 * "requests" extra.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class m
  implements com.google.android.gms.games.request.g
{
  @Override
  public Intent a(com.google.android.gms.common.api.g apiClient, int type, byte[] payload, int requestLifetimeDays, Bitmap icon, String description)
  {
    return com.google.android.gms.games.c.a(apiClient).a(type, payload, requestLifetimeDays, icon, description);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.request.g.b> a(com.google.android.gms.common.api.g apiClient, final int requestDirection, final int types, final int sortOrder)
  {
    // Loading is queued with apiClient.a, whereas the id-based methods below use apiClient.b. The
    // anonymous subclass captures the three ints and reads them only when a(d_2) runs.
    return apiClient.a(new m.b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // Passing this lets the client deliver its outcome into the queued object.
        gamesClient.a(this, requestDirection, types, sortOrder);
      }
    });
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.request.g.d> a(com.google.android.gms.common.api.g apiClient, String requestId)
  {
    // A single id is wrapped in a one-element list so it goes through the list overload below and
    // shares its path.
    ArrayList<String> requestIds = new ArrayList<String>();
    requestIds.add(requestId);
    return a(apiClient, requestIds);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.request.g.d> a(com.google.android.gms.common.api.g apiClient, List<String> requestIds)
  {
    final String[] ids;
    // A null list is passed on as a null array rather than being rejected; an empty list becomes a
    // zero-length array.
    if (requestIds == null) {
      ids = null;
    } else {
      ids = requestIds.toArray(new String[requestIds.size()]);
    }
    return apiClient.b(new m.d(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // The by-id variant below is identical except that it calls the client's c method instead
        // of b.
        gamesClient.b(this, ids);
      }
    });
  }
  
  @Override
  public ArrayList<com.google.android.gms.games.request.GameRequest> a(Intent response)
  {
    // A null Intent yields an empty list, never null.
    if (response == null) {
      return new ArrayList<GameRequest>();
    }
    return a(response.getExtras());
  }
  
  @Override
  public ArrayList<com.google.android.gms.games.request.GameRequest> a(Bundle extras)
  {
    ArrayList<GameRequest> requests;
    if ((extras != null) && (extras.containsKey("requests")))
    {
      // The stored value is cast to a raw ArrayList, and each element is then cast to GameRequest,
      // so an element of any other type throws ClassCastException. Copying into a new list gives
      // the caller a list of its own; for example, two stored requests produce a two-element
      // result. A null bundle or a missing key falls through to an empty list.
      ArrayList storedRequests = (ArrayList)extras.get("requests");
      requests = new ArrayList<GameRequest>();
      int size = storedRequests.size();
      for (int i = 0; i < size; i++) {
        requests.add((GameRequest)storedRequests.get(i));
      }
    }
    else
    {
      requests = new ArrayList<GameRequest>();
    }
    return requests;
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient)
  {
    // If the lookup yields null, the call is dropped without an error.
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      gamesClient.E();
    }
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.request.f listener)
  {
    d_2 gamesClient = com.google.android.gms.games.c.a(apiClient, false);
    if (gamesClient != null) {
      // The listener is registered through apiClient.a before the holder reaches the client.
      gamesClient.d(apiClient.a(listener));
    }
  }
  
  @Override
  public Intent b(com.google.android.gms.common.api.g apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).K();
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.request.g.d> b(com.google.android.gms.common.api.g apiClient, String requestId)
  {
    ArrayList<String> requestIds = new ArrayList<String>();
    requestIds.add(requestId);
    return b(apiClient, requestIds);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.request.g.d> b(com.google.android.gms.common.api.g apiClient, List<String> requestIds)
  {
    final String[] ids;
    if (requestIds == null) {
      ids = null;
    } else {
      ids = requestIds.toArray(new String[requestIds.size()]);
    }
    return apiClient.b(new m.d(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.c(this, ids);
      }
    });
  }
  
  @Override
  public int c(com.google.android.gms.common.api.g apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).L();
  }
  
  @Override
  public int d(com.google.android.gms.common.api.g apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).M();
  }
  
  /**
   * Unlike b and d, this base and c pass a null API client to the superclass from a no-argument
   * constructor. Its failure result exposes only the status, and d() does nothing.
   */
  static abstract class a
    extends com.google.android.gms.games.c.a
  {
    protected a()
    {
      super(null);
    }
    
    public com.google.android.gms.games.request.g.a a(final Status status)
    {
      return new com.google.android.gms.games.request.g.a()
      {
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public void d() {}
      };
    }
    
    @Override
    public com.google.android.gms.common.api.k b(Status status)
    {
      // Routing b(Status) to the typed a(Status) gives the superclass a failure result of the
      // right interface for this operation.
      return a(status);
    }
  }
  
  static abstract class b
    extends com.google.android.gms.games.c.a
  {
    private b(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.request.g.b a(final Status status)
    {
      return new com.google.android.gms.games.request.g.b()
      {
        @Override
        public com.google.android.gms.games.request.a a(int type)
        {
          // The type argument is ignored; every call builds a new buffer from
          // DataHolder.b(status.i()).
          return new com.google.android.gms.games.request.a(DataHolder.b(status.i()));
        }
        
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public void d() {}
      };
    }
    
    @Override
    public com.google.android.gms.common.api.k b(Status status)
    {
      return a(status);
    }
  }
  
  static abstract class d
    extends com.google.android.gms.games.c.a
  {
    private d(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.request.g.d a(final Status status)
    {
      return new com.google.android.gms.games.request.g.d()
      {
        @Override
        public int a(String requestId)
        {
          // This failure result holds no per-id outcomes, so any lookup throws
          // IllegalArgumentException naming the id, and b() returns null rather than an empty set.
          throw new IllegalArgumentException("Unknown request ID " + requestId);
        }
        
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public Set<String> b()
        {
          return null;
        }
        
        @Override
        public void d() {}
      };
    }
    
    @Override
    public com.google.android.gms.common.api.k b(Status status)
    {
      return a(status);
    }
  }
  
  /**
   * Its failure result exposes only the status, with nothing to release.
   */
  static abstract class c
    extends com.google.android.gms.games.c.a
  {
    protected c()
    {
      super(null);
    }
    
    public com.google.android.gms.games.request.g.c a(final Status status)
    {
      return new com.google.android.gms.games.request.g.c()
      {
        @Override
        public Status a()
        {
          return status;
        }
      };
    }
    
    @Override
    public com.google.android.gms.common.api.k b(Status status)
    {
      return a(status);
    }
  }

  /**
   * Extends m.a with fields that must be set before it is queued; unset, they default to 0 and
   * null. a(d_2) forwards them as f(this, val$a, val$b).
   */
  static class m$8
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
}
