package com.dorvavo.magclonerbase.push.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.provider.Settings;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.network.StandIn.Answer;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MagazineServer;

/** Push: registration with the push service is sent to the server with the opt-ins once signed in, then stored and reused. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

    @Test
    public void registrationIdIsSentOnceSignedInThenStoredAndReused() throws Exception {
        MagazineServer server = StandIn.start();
        // The activity is built but not set up, which is enough for the registrar's context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Before the device is signed in the id cannot be sent, so it is not kept as registered.
        new GcmRegistrar(activity).register();
        // Waits up to five seconds for work to be posted to the main looper, then runs it, so the
        // failed attempt finishes before the check.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.yield();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty string means no id was kept.
        assertEquals("", PrefsStore.getRegistrationId(activity));

        // A fixed Android id for the device sign-in that follows.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "push-device");
        Answer<GetLogin> signIn = new Answer<>();
        MagazineApi.getInstance(activity).signInWithDeviceId(activity, signIn, signIn);
        UserSession.saveLogin(activity, signIn.get());
        new GcmRegistrar(activity).register();
        String id = awaitId(activity);
        assertTrue(id.startsWith("gcm-"));
        end = System.currentTimeMillis() + 10000;
        while (!optInSent(server, id) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(optInSent(server, id));
        // Registering again once an id is stored must leave that same id in place.
        new GcmRegistrar(activity).register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, PrefsStore.getRegistrationId(activity));
    }

    /**
     * Matches the UserOptIn path together with this exact registrationId parameter.
     */
    private static boolean optInSent(MagazineServer server, String id) {
        for (String request : server.requests()) {
            if (request.contains("/UserOptIn/") && request.contains("registrationId=" + id)) return true;
        }
        return false;
    }

    /**
     * Polls for up to five seconds until an id is stored. On timeout it returns the empty string,
     * which then fails the "gcm-" check.
     */
    private static String awaitId(Activity activity) {
        long end = System.currentTimeMillis() + 5000;
        while (PrefsStore.getRegistrationId(activity).equals("") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return PrefsStore.getRegistrationId(activity);
    }
}
