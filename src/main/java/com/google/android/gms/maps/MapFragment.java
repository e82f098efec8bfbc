package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.maps.internal.aj;
import com.google.android.gms.maps.internal.ak;
import com.google.android.gms.maps.internal.z;
import com.google.android.gms.maps.model.j;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that shows a map. The map itself is provided by a delegate that is created
 * once the fragment has an activity.
 */
public class MapFragment extends android.app.Fragment {

  /** Creates the fragment's delegate lazily and forwards the lifecycle calls to it. */
  private final b a = new b(this);
  /**
   * Wrapper handed out by getMap(). It is kept across calls and replaced only when the delegate's
   * remote map changes.
   */
  private c map;

  /**
   * Sets no arguments, so no "MapOptions" reaches the delegate when it is created.
   */
  public static MapFragment newInstance() {
    return new MapFragment();
  }

  /**
   * The "MapOptions" key must match the key that a.a(Bundle) looks up in the fragment's arguments.
   */
  public static MapFragment newInstance(GoogleMapOptions googleMapOptions) {
    MapFragment fragment = new MapFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("MapOptions", googleMapOptions);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Callbacks that arrive before the delegate exists are queued in b and replayed in arrival order
   * once it is created.
   */
  public void getMapAsync(final h callback) {
    aa.b("getMapAsync must be called on the main thread.");
    a.a(callback);
  }

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
  }

  protected com.google.android.gms.maps.internal.d b() {
    // Calls i() first so the delegate is created on demand if both the activity and the creator
    // are already known. Returns null otherwise.
    a.i();
    return a.a() == null ? null : a.a().h();
  }

  /**
   * Gets the map of the fragment's delegate.
   * 
   * @return the map, or null if it is not available
   *         
   * @deprecated use {@link #getMapAsync(h)} instead
   */
  @Deprecated
  public final c getMap() {
    c result = null;

    com.google.android.gms.maps.internal.d delegate = b();
    if (delegate != null) {
      try {
        com.google.android.gms.maps.internal.b googleMapDelegate = delegate.a();

        if (googleMapDelegate != null) {
          // Reuse the wrapper as long as it still wraps the same remote map.
          if (map == null || map.a().asBinder() != googleMapDelegate.asBinder()) {
            map = new c(googleMapDelegate);
          }

          result = map;
        }
      } catch (RemoteException e) {
        // getMap declares no checked exception, so j must be unchecked.
        throw new j(e);
      }
    }

    return result;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Set before super so Parcelable values in the restored state are read with the class loader
      // that holds the maps classes.
      savedInstanceState.setClassLoader(MapFragment.class.getClassLoader());
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Storing the activity may create the delegate at once, through i().
    a.a(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    a.a(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return a.a(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // Teardown calls reach the delegate before super, and resume reaches it after super.
    a.g();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    a.f();
    super.onDestroyView();
  }

  @Override
  public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(activity, attrs, savedInstanceState);
    // onInflate can run before onAttach, so the activity is stored here too.
    a.a(activity);
    GoogleMapOptions options = GoogleMapOptions.a(activity, attrs);
    Bundle bundle = new Bundle();
    // Options parsed from XML are packed under the same key that a.a(Activity, Bundle, Bundle)
    // reads back.
    bundle.putParcelable("MapOptions", options);
    a.a(activity, bundle, savedInstanceState);
  }

  @Override
  public void onLowMemory() {
    a.h();
    super.onLowMemory();
  }

  @Override
  public void onPause() {
    a.d();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    a.c();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // The class loader is set on the Bundle before super, and the delegate writes its state
      // after super.
      outState.setClassLoader(MapFragment.class.getClassLoader());
    }
    super.onSaveInstanceState(outState);
    a.b(outState);
  }

  /**
   * Creates the fragment's delegate once both an activity and a listener are available,
   * and keeps map callbacks until the delegate exists.
   */
  static class b extends com.google.android.gms.e.b<MapFragment.a> {

    /**
     * Callbacks waiting for the delegate, in arrival order. Duplicates are kept and each one is
     * called. The list is emptied after replay.
     */
    private final List<h> d = new ArrayList<h>();

    /**
     * The parent {@link android.app.Fragment} object. 
     */
    private final android.app.Fragment b;

    /**
     * The activity the fragment belongs to.
     */
    private Activity c;

    /**
     * Receives the delegate once it has been created.
     */
    protected com.google.android.gms.e.g<MapFragment.a> a;

    /**
     * @param fragment the {@link android.app.Fragment} the delegate is created for
     */
    b(android.app.Fragment fragment) {
      this.b = fragment;
    }

    /**
     * Stores the given {@code activity} and calls {@link #i()} to create the delegate.
     * 
     * @param activity the activity that will be set
     */
    private void a(Activity activity) {
      // Private, but MapFragment can still call it because it encloses this class.
      this.c = activity;
      i();
    }

    @Override
    protected void a(com.google.android.gms.e.g<MapFragment.a> creator) {
      this.a = creator;
      i();
    }

    /**
     * Passes a callback on to the delegate, or keeps it until the delegate is created.
     * 
     * @param callback the callback to be called
     */
    public void a(h callback) {
      if (a() != null) {
        a().a(callback);
      } else {
        d.add(callback);
      }
    }

    public void i() {
      // Runs only when both the activity and the creator are set and no delegate exists yet. Once
      // a delegate exists, this does nothing.
      if (c != null && a != null && a() == null) {
        try {
          MapsInitializer.initialize(c);
          com.google.android.gms.maps.internal.d unwrappedDelegate = ak.a(c).
              b(com.google.android.gms.e.f.a(c));

          // The replay loop below depends on a() returning the delegate that was just handed over
          // here.
          a.a(new MapFragment.a(b, unwrappedDelegate));

          for (h callback : d) {
            a().a(callback);
          }
          // Cleared so a later call to i() cannot deliver the same callbacks twice.
          d.clear();
        } catch (RemoteException e) {
          throw new j(e);
        } catch (com.google.android.gms.common.d e) {
          // ignored
        }
      }
    }
  }

  /**
   * Forwards each call to the remote delegate in b and rethrows RemoteException as j.
   */
  static class a implements com.google.android.gms.maps.internal.k {

    private final com.google.android.gms.maps.internal.d b;
    private final android.app.Fragment a;

    public a(android.app.Fragment fragment, com.google.android.gms.maps.internal.d delegate) {
      this.b = aa.a(delegate);
      this.a = aa.a(fragment);
    }

    @Override
    public void a(final h callback) {
      try {
        b.a(new z.a() {

          @Override
          public void a(com.google.android.gms.maps.internal.b googleMapDelegate)
              throws RemoteException {
            // Each callback gets a new c, unlike getMap(), which reuses its cached wrapper.
            callback.a(new c(googleMapDelegate));
          }
        });
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void a() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      try {
        com.google.android.gms.e.e view = b.a(com.google.android.gms.e.f.a(inflater), com.google.android.gms.e.f.a(container), 
            savedInstanceState);
        return (View) com.google.android.gms.e.f.a(view);
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void a(Bundle savedInstanceState) {
      try {
        // A null state becomes an empty Bundle so the options can still be added. A non-null state
        // receives the options in place.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : new Bundle();
        Bundle fragmentArguments = a.getArguments();
        if ( fragmentArguments != null && fragmentArguments.containsKey("MapOptions") ) {
          // Pass the fragment's map options on to the delegate.
          aj.a(arguments, "MapOptions", fragmentArguments.getParcelable("MapOptions"));
        }
        b.a(arguments);
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void b() {
      try {
        b.b();
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void b(Bundle savedInstanceState) {
      try {
        b.b(savedInstanceState);
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void c() {
      try {
        b.c();
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
      try {
        // From here on, the interface letters and the remote method letters are offset by one (e
        // to d, f to e, g to f). Keep this pairing when editing.
        b.d();
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void f() {
      try {
        b.e();
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    @Override
    public void g() {
      try {
        b.f();
      } catch (RemoteException e) {
        throw new j(e);
      }
    }

    public com.google.android.gms.maps.internal.d h() {
      return b;
    }

    @Override
    public void a(android.app.Activity activity, Bundle attrs, Bundle savedInstanceState) {

      // If the key is missing, getParcelable returns null and null options are passed on.
      GoogleMapOptions options = (GoogleMapOptions) attrs.getParcelable("MapOptions");

      try {
        b.a(com.google.android.gms.e.f.a(activity), options, savedInstanceState);
      } catch (RemoteException e) {
        throw new j(e);
      }
    }
  }
}
