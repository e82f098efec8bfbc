/*
 * Robolectric tests of the maps layer. Both fragment kinds must hold getMapAsync callbacks until
 * they are attached, then run them in the order they were added, and run any later callback at
 * once. The support fragment's delegate must record its lifecycle calls in order. Other tests
 * check that UiSettings toggles interact as expected and that GoogleMapOptions survives a parcel
 * round trip but a truncated parcel is rejected. The ready list is the only state the tests share,
 * and it records which callbacks have run.
 */
package com.google.android.gms.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.maps.internal.ak;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Names of the callbacks in the order they ran. JUnit makes a new test instance per test
     * method, so each test starts with this list empty.
     */
    private final List<String> ready = new ArrayList<String>();

    /**
     * The callback fails the test if map.a() is null; otherwise it appends name to ready, so the
     * list's order shows the order the callbacks ran.
     */
    private h callback(final String name) {
        return new h() {
            @Override
            public void a(c map) {
                assertNotNull(map.a());
                ready.add(name);
            }
        };
    }

    @Test
    public void supportFragmentQueuesCallbacksThenForwardsTheLifecycle() {
        // setup() drives the activity to resumed, so the fragment added below is carried straight
        // through create, view and resume.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SupportMapFragment fragment = SupportMapFragment.newInstance(GoogleMapOptions.a(null, null));
        // No map exists before the fragment is attached, so both callbacks are held and ready
        // stays empty.
        fragment.getMapAsync(callback("first"));
        fragment.getMapAsync(callback("second"));
        assertNull(fragment.getMap());
        assertTrue(ready.isEmpty());

        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // executePendingTransactions runs the commit now rather than on a later main-loop pass, so
        // the held callbacks have already run when the next assertion checks.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("first", "second"), ready);
        // Once the map exists, a new callback runs inside getMapAsync itself, before it returns.
        fragment.getMapAsync(callback("third"));
        assertEquals(Arrays.asList("first", "second", "third"), ready);
        // getMap must give the same object on each call, not a fresh one.
        assertSame(fragment.getMap(), fragment.getMap());

        controller.pause().destroy();
        ak.MapFragmentDelegate delegate = (ak.MapFragmentDelegate) fragment.getFragmentDelegate();
        // The two held requests reach the delegate after onCreate and before onCreateView, and the
        // third arrives after onResume. Teardown then runs pause, view, destroy.
        assertEquals(Arrays.asList("onCreate(MapOptions)", "getMapAsync", "getMapAsync", "onCreateView", "onResume",
                "getMapAsync", "onPause", "onDestroyView", "onDestroy"), delegate.getCalls());
    }

    @Test
    public void frameworkFragmentReplaysQueuedCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFragment fragment = MapFragment.newInstance();
        fragment.getMapAsync(callback("first"));
        fragment.getMapAsync(callback("second"));
        assertNull(fragment.getMap());

        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("first", "second"), ready);
        // isInitialized() on both b classes must be true once the framework fragment is attached.
        assertTrue(com.google.android.gms.maps.b.isInitialized());
        assertTrue(com.google.android.gms.maps.model.b.isInitialized());
    }

    @Test
    public void uiSettingsCrossScrollAndIndoorLetters() {
        // Turning scrolling off leaves the indoor picker on but makes isAllGesturesEnabled false.
        // setAllGesturesEnabled(true) then turns scrolling back on.
        UiSettings settings = new UiSettings(new ak.Map());
        settings.setScrollGesturesEnabled(false);
        assertFalse(settings.isScrollGesturesEnabled());
        assertTrue(settings.isIndoorLevelPickerEnabled());
        assertFalse(settings.isAllGesturesEnabled());
        settings.setIndoorLevelPickerEnabled(false);
        assertFalse(settings.isIndoorLevelPickerEnabled());
        settings.setAllGesturesEnabled(true);
        assertTrue(settings.isScrollGesturesEnabled());
        settings.setCompassEnabled(false);
        assertFalse(settings.isCompassEnabled());
    }

    @Test
    public void optionsRoundTripThroughTheParcel() {
        // A distinct value per field lets the list comparison catch any two fields read back in
        // each other's place. The camera position is checked separately, by its zoom.
        GoogleMapOptions options = new GoogleMapOptions(1, (byte) 2, (byte) 3, 4, new CameraPosition(5f), (byte) 6,
                (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 14);
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound before
        // reading.
        parcel.setDataPosition(0);
        GoogleMapOptions read = GoogleMapOptions.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 14),
                Arrays.asList(read.a(), (int) read.b(), (int) read.c(), read.n(), (int) read.d(), (int) read.e(),
                        (int) read.f(), (int) read.g(), (int) read.h(), (int) read.i(), (int) read.j(), (int) read.k()));
        assertEquals(5f, read.o().getZoom(), 0f);

        // With the last 4 bytes cut off, reading must throw a.a_2 rather than return partial
        // options.
        parcel.setDataSize(parcel.dataSize() - 4);
        parcel.setDataPosition(0);
        try {
            GoogleMapOptions.CREATOR.createFromParcel(parcel);
            fail("a short parcel was read");
        } catch (a.a_2 expected) {
        }
    }
}
