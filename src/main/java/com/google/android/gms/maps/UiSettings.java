package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.j;

/**
 * Settings for the user interface of a map, forwarded to a remote delegate.
 */
public final class UiSettings {
	/**
	 * Every getter and setter below crosses to this delegate. A RemoteException is rethrown
	 * wrapped in a j, so no method here declares it.
	 */
	private final com.google.android.gms.maps.internal.j delegate;

	/**
	 * Package-private, so only code in this package can create one. The delegate is stored as
	 * given.
	 */
	UiSettings(com.google.android.gms.maps.internal.j delegate) {
		this.delegate = delegate;
	}

	/**
	 * Enables/disables the zoom controls
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		try {
			// Most setters call the letter their getter reads with. Scroll gestures and the indoor
			// level picker are the exceptions.
			this.delegate.a(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the zoom controls are enabled
	 */
	public boolean isZoomControlsEnabled() {
		try {
			return this.delegate.a();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the compass.
	 */
	public void setCompassEnabled(boolean enabled) {
		try {
			this.delegate.b(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the compass is enabled
	 */
	public boolean isCompassEnabled() {
		try {
			return this.delegate.b();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the my location button.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
		try {
			this.delegate.c(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the my location button is enabled
	 */
	public boolean isMyLocationButtonEnabled() {
		try {
			return this.delegate.c();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the ability to scroll the map.
	 */
	public void setScrollGesturesEnabled(boolean enabled) {
		try {
			// Scroll gestures are set through i(boolean) but read through h(). Keep this pairing
			// when editing either side.
			this.delegate.i(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the scroll gestures are enabled
	 */
	public boolean isScrollGesturesEnabled() {
		try {
			return this.delegate.h();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the ability to zoom the map.
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
		try {
			this.delegate.d(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the zoom gestures are enabled
	 */
	public boolean isZoomGesturesEnabled() {
		try {
			return this.delegate.d();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the ability to tilt the map.
	 */
	public void setTiltGesturesEnabled(boolean enabled) {
		try {
			this.delegate.e(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the tilt gestures are enabled
	 */
	public boolean isTiltGesturesEnabled() {
		try {
			return this.delegate.e();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the ability to rotate the map.
	 */
	public void setRotateGesturesEnabled(boolean enabled) {
		try {
			this.delegate.f(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the rotate gestures are enabled
	 */
	public boolean isRotateGesturesEnabled() {
		try {
			return this.delegate.f();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Set whether all gestures should be enabled or disabled.
	 */
	public void setAllGesturesEnabled(boolean allEnabled) {
		try {
			// This is one call for all gestures. No state is kept on this side, so the individual
			// getters report whatever the delegate returns afterwards.
			this.delegate.g(allEnabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether all gestures are enabled
	 */
	public boolean isAllGesturesEnabled() {
		try {
			return this.delegate.g();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the indoor level picker.
	 */
	public void setIndoorLevelPickerEnabled(boolean enabled) {
		try {
			// The indoor level picker is set through h(boolean) and read through i(), the reverse
			// of the scroll gesture pair.
			this.delegate.h(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Indicates whether the indoor level picker is enabled
	 * 
	 * @return enabled True indicates the indoor level picker is enabled
	 *         and false indicates it's not.
	 */
	public boolean isIndoorLevelPickerEnabled() {
		try {
			return this.delegate.i();
		} catch (RemoteException re) {
			throw new j(re);
		}
	}

	/**
	 * Enables/disables the map toolbar.
	 */
	public void setMapToolbarEnabled(boolean enabled) {
		try {
			// There is no matching getter for the map toolbar in this class.
			this.delegate.j(enabled);
		} catch (RemoteException re) {
			throw new j(re);
		}
	}
}
