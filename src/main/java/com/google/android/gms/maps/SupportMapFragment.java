package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.e.f;
import com.google.android.gms.maps.internal.aj;
import com.google.android.gms.maps.internal.ak;
import com.google.android.gms.maps.internal.k;
import com.google.android.gms.maps.internal.z;
import com.google.android.gms.maps.model.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a map view created by a remote map fragment delegate.
 */
public class SupportMapFragment extends Fragment {
	/**
	 * One helper per fragment. It builds a RemoteFragmentDelegate once both the activity and the
	 * creator are known, and holds map callbacks until then.
	 */
	private final FragmentLifecycleDelegate delegate = new FragmentLifecycleDelegate(
			this);
	/**
	 * The wrapper last returned by getMap. It is reused while the remote map binder stays the
	 * same.
	 */
	private c map;

	static class FragmentLifecycleDelegate extends
			com.google.android.gms.e.b<RemoteFragmentDelegate> {
		private final Fragment fragment;
		/**
		 * Callbacks registered while a() is still null. initializeMap empties this list after it
		 * delivers them.
		 */
		private final List<h> pendingCallbacks = new ArrayList<h>();
		protected com.google.android.gms.e.g<RemoteFragmentDelegate> creator;
		private Activity activity;

		FragmentLifecycleDelegate(Fragment fragment) {
			this.fragment = fragment;
		}

		private void setActivity(Activity activity) {
			this.activity = activity;
			initializeMap();
		}

		/**
		 * Creation needs both this creator and the activity from setActivity. Each setter retries,
		 * so whichever one arrives second starts creation.
		 */
		@Override
		protected void a(com.google.android.gms.e.g<RemoteFragmentDelegate> creator) {
			this.creator = creator;
			initializeMap();
		}

		public void getMapAsync(h callback) {
			if (a() != null) {
				// The delegate exists: hand the callback on right away.
				a().a(callback);
			} else {
				// No delegate yet: queue the callback until initializeMap()
				// creates one.
				this.pendingCallbacks.add(callback);
			}
		}

		/**
		 * This does nothing unless activity and creator are set and a() is still null. That makes
		 * repeated calls, such as those from getFragmentDelegate, no-ops once a() is non-null.
		 */
		public void initializeMap() {
			if (activity != null && creator != null && a() == null) {
				try {
					g.a(activity);

					com.google.android.gms.maps.internal.d fragmentDelegate = ak.a(
							activity).b(f.a(activity));
					creator.a(new RemoteFragmentDelegate(fragment,
							fragmentDelegate));

					// Deliver the callbacks queued before the delegate existed.
					for (h pendingCallback : this.pendingCallbacks) {
						// Callbacks are delivered in the order they were registered.
						a().a(pendingCallback);
					}
					this.pendingCallbacks.clear();
				} catch (RemoteException re) {
					// The RemoteException is rethrown wrapped in a j, and the queue is left
					// uncleared.
					throw new j(re);
				} catch (com.google.android.gms.common.d e) {
					// Ignored: no delegate is created and the callbacks stay
					// queued.
				}
			}
		}
	}

	/**
	 * Adapts the fragment lifecycle calls to the remote map fragment delegate. Every
	 * RemoteException is rethrown wrapped in a j.
	 */
	static class RemoteFragmentDelegate implements k {
		private final Fragment fragment;
		private final com.google.android.gms.maps.internal.d delegate;

		public RemoteFragmentDelegate(Fragment fragment,
				com.google.android.gms.maps.internal.d delegate) {
			this.delegate = aa.a(delegate);
			this.fragment = aa.a(fragment);
		}

		@Override
		public void a() {
		}

		@Override
		public View a(LayoutInflater inflater, ViewGroup container,
				Bundle args) {
			try {
				com.google.android.gms.e.e wrappedView = delegate.a(f.a(inflater),
						f.a(container), args);
				return (View) f.a(wrappedView);
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void a(Activity activity, Bundle arguments, Bundle savedInstanceState) {
			// The options come from the "MapOptions" key that newInstance and onInflate also use.
			// If the key is missing, getParcelable yields null options.
			GoogleMapOptions options = (GoogleMapOptions) arguments.getParcelable("MapOptions");
			try {
				delegate.a(f.a(activity), options, savedInstanceState);
			} catch (RemoteException re) {
				throw new j(re);
			}
		}
		
		@Override
		public void a(Bundle savedInstanceState) {
			try {
				if (savedInstanceState == null) {
					// The remote delegate gets an empty bundle instead of null.
					savedInstanceState = new Bundle();
				}

				// Pass the map options from this Fragment's arguments on to
				// the delegate.
				Bundle arguments = fragment.getArguments();
				// Arguments set through newInstance only reach the delegate by way of this bundle,
				// which is why a bundle is created above instead of passing null.
				if (arguments != null && arguments.containsKey("MapOptions")) {
					aj.a(savedInstanceState, "MapOptions",
							arguments.getParcelable("MapOptions"));
				}
				delegate.a(savedInstanceState);
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void a(final h callback) {
			try {
				delegate.a(new z.a() {
					@Override
					public void a(com.google.android.gms.maps.internal.b mapDelegate)
							throws RemoteException {
						// Each delivery wraps the map delegate in a new c, separate from the one
						// that getMap caches.
						callback.a(new c(mapDelegate));
					}
				});
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void b() {
			try {
				delegate.b();
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void b(Bundle outState) {
			try {
				delegate.b(outState);
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void c() {
			try {
				delegate.c();
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void d() {
		}

		/**
		 * From here on the remote names are shifted: e() calls d(), f() calls e() and g() calls
		 * f(). a() and d() forward nothing.
		 */
		@Override
		public void e() {
			try {
				delegate.d();
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void f() {
			try {
				delegate.e();
			} catch (RemoteException re) {
				throw new j(re);
			}
		}

		@Override
		public void g() {
			try {
				delegate.f();
			} catch (RemoteException re) {
				throw new j(re);
			}
		}
		
		public com.google.android.gms.maps.internal.d getDelegate() {
			return delegate;
		}
	}

	/**
	 * Creates a SupportMapFragment without map options.
	 */
	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	/**
	 * Creates a SupportMapFragment whose arguments hold the provided
	 * {@link GoogleMapOptions}.
	 * 
	 * @param options
	 *            A set of parameters that specify how Maps should be
	 *            constructed.
	 */
	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		Bundle args = new Bundle();
		// This key must match the one read back in RemoteFragmentDelegate.
		args.putParcelable("MapOptions", options);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registers a callback that receives the map once it is ready.
	 */
	public void getMapAsync(h callback) {
		aa.b("getMapAsync must be called on the main thread.");
		this.delegate.getMapAsync(callback);
	}

	protected com.google.android.gms.maps.internal.d getFragmentDelegate() {
		// Create the delegate if possible (no-op once it exists)
		this.delegate.initializeMap();
		// Returns null until initializeMap has had both the activity and the creator.
		return (this.delegate.a() == null) ? null : this.delegate.a()
				.getDelegate();
	}

	@Deprecated
	public final c getMap() {
		com.google.android.gms.maps.internal.d fragmentDelegate = this.getFragmentDelegate();
		if (fragmentDelegate == null) {
			return null;
		}

		com.google.android.gms.maps.internal.b mapDelegate;
		try {
			mapDelegate = fragmentDelegate.a();
		} catch (RemoteException re) {
			throw new j(re);
		}

		if (mapDelegate == null) {
			return null;
		}

		// Binders are compared rather than wrappers. A new c is made only when none is cached or
		// the remote map behind it has changed.
		if (this.map == null || this.map.a().asBinder() != mapDelegate.asBinder()) {
			this.map = new c(mapDelegate);
		}

		return this.map;
	}

	/**
	 * Sets this class's loader on the saved state before passing it on.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The loader is set before super so that Parcelables in the restored state, such as the
		// map options, are unparceled with this class's loader.
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(SupportMapFragment.class
					.getClassLoader());
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Hands the activity to the delegate helper.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the creator is already set, the remote delegate may be created during this call.
		this.delegate.setActivity(activity);
	}

	/**
	 * Forwards onCreate to the delegate helper.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.a(savedInstanceState);
	}

	/**
	 * Requests the remote delegate's view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return delegate.a(inflater, container, savedInstanceState);
	}

	/**
	 * Notifies the delegate that the fragment is being destroyed.
	 */
	@Override
	public void onDestroy() {
		this.delegate.g();
		super.onDestroy();
	}

	/**
	 * Notifies the delegate that the fragment's view is being removed.
	 */
	@Override
	public void onDestroyView() {
		this.delegate.f();
		super.onDestroyView();
	}

	/**
	 * Reads map options from the XML attributes and passes them to the
	 * delegate helper.
	 */
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		// onInflate can run before onAttach, so the activity is supplied here too. Once a() is
		// set, a later setActivity only stores the activity.
		this.delegate.setActivity(activity);
		GoogleMapOptions options = GoogleMapOptions.a(activity, attrs);
		Bundle args = new Bundle();
		// Uses the same "MapOptions" key that RemoteFragmentDelegate reads.
		args.putParcelable("MapOptions", options);
		this.delegate.a(activity, args, savedInstanceState);
	}

	/**
	 * Notifies the delegate that the system is running low on memory.
	 */
	@Override
	public void onLowMemory() {
		this.delegate.h();
		super.onLowMemory();
	}

	/**
	 * Notifies the delegate that the fragment has been paused.
	 */
	@Override
	public void onPause() {
		this.delegate.d();
		super.onPause();
	}

	/**
	 * Notifies the delegate that the fragment has been resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Resume goes to super first and the delegate after. Pause, low memory and the destroy
		// callbacks do the reverse.
		this.delegate.c();
	}

	/**
	 * Lets the delegate save its state into the given bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The loader is set before super and before the delegate writes into outState.
		if (outState != null) {
			outState.setClassLoader(SupportMapFragment.class.getClassLoader());
		}
		super.onSaveInstanceState(outState);
		this.delegate.b(outState);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

}
