package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.e.f;
import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps renderer. It loads at once; each map fragment it creates records the
 * lifecycle calls it gets, shows a plain view, and hands its one map to every map-ready callback.
 * The map keeps its UI settings.
 */
public final class ak {
    private ak() {
    }

    /**
     * The context is ignored and the declared exception is never thrown, while the library's
     * loader throws it when Google Play services is unavailable.
     */
    public static p a(Context context) throws com.google.android.gms.common.d {
        return new Creator();
    }

    static final class Creator implements p {
        @Override
        public a a() {
            return new a() {
            };
        }

        @Override
        public com.google.android.gms.maps.model.internal.a b() {
            return new com.google.android.gms.maps.model.internal.a() {
            };
        }

        @Override
        public d b(com.google.android.gms.e.e context) {
            return new MapFragmentDelegate();
        }
    }

    /** The renderer's side of one map fragment. */
    public static final class MapFragmentDelegate implements d {
        private final List<String> calls = new ArrayList<String>();
        private final Map map = new Map();

        /** The lifecycle calls so far, by their fragment callback names. */
        public List<String> getCalls() {
            return calls;
        }

        @Override
        public b a() {
            return map;
        }

        @Override
        public void a(z callback) throws android.os.RemoteException {
            calls.add("getMapAsync");
            callback.a(map);
        }

        @Override
        public void a(com.google.android.gms.e.e activity, GoogleMapOptions options, Bundle savedInstanceState) {
            calls.add("onInflate");
        }

        @Override
        public void a(Bundle savedInstanceState) {
            calls.add(savedInstanceState.containsKey("MapOptions") ? "onCreate(MapOptions)" : "onCreate");
        }

        @Override
        public com.google.android.gms.e.e a(com.google.android.gms.e.e inflater, com.google.android.gms.e.e container,
                Bundle savedInstanceState) {
            calls.add("onCreateView");
            // The library returns the renderer's own map view here, but this gives a blank View
            // built from the inflater's context.
            return f.a(new View(((LayoutInflater) f.a(inflater)).getContext()));
        }

        @Override
        public void b() {
            calls.add("onResume");
        }

        @Override
        public void c() {
            calls.add("onPause");
        }

        @Override
        public void d() {
            calls.add("onDestroyView");
        }

        @Override
        public void e() {
            calls.add("onDestroy");
        }

        @Override
        public void f() {
            calls.add("onLowMemory");
        }

        @Override
        public void b(Bundle outState) {
            calls.add("onSaveInstanceState");
        }

        @Override
        public IBinder asBinder() {
            // This gives null, while a renderer object from the library gives its binder; the map
            // below does return a Binder of its own.
            return null;
        }
    }

    /** The renderer's map, with its UI settings (all on at first). */
    public static final class Map implements b, j {
        private final IBinder binder = new Binder();
        private boolean zoomControls = true;
        private boolean compass = true;
        private boolean myLocationButton = true;
        private boolean zoomGestures = true;
        private boolean tiltGestures = true;
        private boolean rotateGestures = true;
        private boolean scrollGestures = true;
        private boolean indoorLevelPicker = true;
        private boolean mapToolbar = true;

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public void a(boolean enabled) { zoomControls = enabled; }
        public void b(boolean enabled) { compass = enabled; }
        public void c(boolean enabled) { myLocationButton = enabled; }
        public void d(boolean enabled) { zoomGestures = enabled; }
        public void e(boolean enabled) { tiltGestures = enabled; }
        public void f(boolean enabled) { rotateGestures = enabled; }

        public void g(boolean enabled) {
            zoomGestures = enabled;
            tiltGestures = enabled;
            rotateGestures = enabled;
            scrollGestures = enabled;
        }

        public void h(boolean enabled) { indoorLevelPicker = enabled; }
        public void i(boolean enabled) { scrollGestures = enabled; }
        public void j(boolean enabled) { mapToolbar = enabled; }
        public boolean a() { return zoomControls; }
        public boolean b() { return compass; }
        public boolean c() { return myLocationButton; }
        public boolean d() { return zoomGestures; }
        public boolean e() { return tiltGestures; }
        public boolean f() { return rotateGestures; }
        public boolean g() { return zoomGestures && tiltGestures && rotateGestures && scrollGestures; }
        public boolean h() { return scrollGestures; }
        public boolean i() { return indoorLevelPicker; }
    }
}
