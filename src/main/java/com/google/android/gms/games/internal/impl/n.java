/*
 * Implements the snapshot interface. Count and intent methods, plus the synchronous call taking a
 * Snapshot, forward straight to the games client. The asynchronous operations queue an anonymous
 * subclass of a nested base onto the API client, and its a(d_2) hands the client the captured
 * arguments together with the queued object itself. Overloads funnel inward: opening by metadata
 * uses metadata.g() with createIfNotFound false, a missing conflict policy becomes -1, and
 * resolving from a Snapshot derives a metadata change from the snapshot's own metadata. Each
 * nested base maps a failure Status to a result that carries that status and null or empty data.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

public final class n
  implements com.google.android.gms.games.snapshot.g
{
  @Override
  public int a(com.google.android.gms.common.api.g apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).N();
  }
  
  @Override
  public Intent a(com.google.android.gms.common.api.g apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
  {
    return com.google.android.gms.games.c.a(apiClient).a(title, allowAddButton, allowDelete, maxSnapshots);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.a> a(com.google.android.gms.common.api.g apiClient, final Snapshot snapshot, final com.google.android.gms.games.snapshot.d metadataChange)
  {
    // This call is queued with apiClient.b, like the open and resolve calls; only the load at the
    // a(apiClient, forceReload) overload uses apiClient.a.
    return apiClient.b(new n.a(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, snapshot, metadataChange);
      }
    });
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, SnapshotMetadata metadata)
  {
    // Traced: metadata.g() and false go to the three-argument overload, which adds -1, so the
    // snapshot is never created and the default policy is used.
    return a(apiClient, metadata.g(), false);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, SnapshotMetadata metadata, int conflictPolicy)
  {
    // An explicit conflict policy skips the -1 default and goes straight to the four-argument
    // open.
    return a(apiClient, metadata.g(), false, conflictPolicy);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, String conflictId, Snapshot snapshot)
  {
    SnapshotMetadata metadata = snapshot.a();
    // The builder is seeded from the snapshot's own metadata. The snapshot id then comes from
    // metadata.c() and the contents from snapshot.b().
    com.google.android.gms.games.snapshot.d metadataChange = new com.google.android.gms.games.snapshot.d.a().a(metadata).a();
    return a(apiClient, conflictId, metadata.c(), metadataChange, snapshot.b());
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, final String conflictId, final String snapshotId, final com.google.android.gms.games.snapshot.d metadataChange, final SnapshotContents snapshotContents)
  {
    return apiClient.b(new n.d(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // All four arguments are captured as finals and read only when a(d_2) runs.
        gamesClient.a(this, conflictId, snapshotId, metadataChange, snapshotContents);
      }
    });
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, final String fileName, final boolean createIfNotFound)
  {
    // When no conflict policy is given, -1 is forwarded in its place.
    return a(apiClient, fileName, createIfNotFound, -1);
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.d> a(com.google.android.gms.common.api.g apiClient, final String fileName, final boolean createIfNotFound, final int conflictPolicy)
  {
    return apiClient.b(new n.d(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        gamesClient.a(this, fileName, createIfNotFound, conflictPolicy);
      }
    });
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.c> a(com.google.android.gms.common.api.g apiClient, final boolean forceReload)
  {
    return apiClient.a(new n.c(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // forceReload is captured and passed unchanged to the client's e method.
        gamesClient.e(this, forceReload);
      }
    });
  }
  
  @Override
  public SnapshotMetadata a(Bundle extras)
  {
    // A null bundle or a missing key yields null instead of throwing.
    if ((extras == null) || (!extras.containsKey("com.google.android.gms.games.SNAPSHOT_METADATA"))) {
      return null;
    }
    return (SnapshotMetadata)extras.getParcelable("com.google.android.gms.games.SNAPSHOT_METADATA");
  }
  
  @Override
  public void a(com.google.android.gms.common.api.g apiClient, Snapshot snapshot)
  {
    // This is synchronous and returns no result, unlike the queued operations.
    com.google.android.gms.games.c.a(apiClient).a(snapshot);
  }
  
  @Override
  public int b(com.google.android.gms.common.api.g apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).O();
  }
  
  @Override
  public com.google.android.gms.common.api.h<com.google.android.gms.games.snapshot.g.b> b(com.google.android.gms.common.api.g apiClient, final SnapshotMetadata metadata)
  {
    return apiClient.b(new n.b(apiClient)
    {
      @Override
      protected void a(d_2 gamesClient)
        throws RemoteException
      {
        // metadata.c() is evaluated inside a(d_2), so it is read when the queued call executes,
        // not when b(...) is called; only that value is sent.
        gamesClient.i(this, metadata.c());
      }
    });
  }
  
  /**
   * Its failure result returns the status and a null b().
   */
  private static abstract class b
    extends com.google.android.gms.games.c.a
  {
    private b(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.snapshot.g.b a(final Status status)
    {
      return new com.google.android.gms.games.snapshot.g.b()
      {
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public String b()
        {
          return null;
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
   * Its failure result carries the status and null metadata.
   */
  private static abstract class a
    extends com.google.android.gms.games.c.a
  {
    private a(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.snapshot.g.a a(final Status status)
    {
      return new com.google.android.gms.games.snapshot.g.a()
      {
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public SnapshotMetadata b()
        {
          return null;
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
   * Every accessor of this failure result returns null, so callers must check the status before
   * using the snapshot, conflict id or contents.
   */
  private static abstract class d
    extends com.google.android.gms.games.c.a
  {
    private d(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.snapshot.g.d a(final Status status)
    {
      return new com.google.android.gms.games.snapshot.g.d()
      {
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public Snapshot b()
        {
          return null;
        }
        
        @Override
        public String c()
        {
          return null;
        }
        
        @Override
        public Snapshot e()
        {
          return null;
        }
        
        @Override
        public SnapshotContents f()
        {
          return null;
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
   * Unlike the other bases here, it is not private.
   */
  static abstract class c
    extends com.google.android.gms.games.c.a
  {
    private c(com.google.android.gms.common.api.g apiClient)
    {
      super(apiClient);
    }
    
    public com.google.android.gms.games.snapshot.g.c a(final Status status)
    {
      return new com.google.android.gms.games.snapshot.g.c()
      {
        @Override
        public Status a()
        {
          return status;
        }
        
        @Override
        public com.google.android.gms.games.snapshot.c b()
        {
          // Each call builds a fresh buffer from DataHolder.b(14), independent of the failure
          // status.
          return new com.google.android.gms.games.snapshot.c(DataHolder.b(14));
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
}
