package com.google.android.gms.maps;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.maps.internal.ak;
import com.google.android.gms.maps.model.j;

/**
 * Initializes the maps API.
 */
public final class MapsInitializer {

	/** This class is not instantiable. */
	private MapsInitializer() {
	}

	/**
	 * Initializes the maps API.
	 * 
	 * @param context a Context object
	 * @return 0 if successful; otherwise the error code of the exception raised while loading
	 *         the provider
	 */
	public static int initialize(Context context) {
		aa.a(context);
		com.google.android.gms.maps.internal.p provider;
		try {
			provider = ak.a(context);
		} catch (com.google.android.gms.common.d exception) {
			// Load failures are reported through the returned code instead of being thrown. A
			// return of 0 means the provider was loaded.
			return exception.a;
		}
		a(provider);
		return 0;
	}

	public static void a(com.google.android.gms.maps.internal.p provider) {
		try {
			// Both static setups need the same provider, and a RemoteException from either one is
			// rethrown as j.
			b.a(provider.a());
			com.google.android.gms.maps.model.b.a(provider.b());
		} catch (RemoteException e) {
			throw new j(e);
		}
	}
}
