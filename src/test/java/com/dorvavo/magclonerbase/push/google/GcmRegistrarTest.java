package com.dorvavo.magclonerbase.push.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvavo.magclonerreader.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push: registration with the push service is stored and reused. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

    @Test
    public void registrationIdIsStoredAndReused() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new GcmRegistrar(activity).register();
        String id = awaitId(activity);
        assertTrue(id.startsWith("gcm-"));
        new GcmRegistrar(activity).register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, PrefsStore.getRegistrationId(activity));
    }

    private static String awaitId(Activity activity) {
        long end = System.currentTimeMillis() + 5000;
        while (PrefsStore.getRegistrationId(activity).equals("") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return PrefsStore.getRegistrationId(activity);
    }
}
