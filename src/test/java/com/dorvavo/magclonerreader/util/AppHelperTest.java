/*
 * Runs AppHelper.checkForAppUpdate against the local magazine server and checks four cases. Equal
 * versions show no prompt, and a newer one shows a prompt. "Later" silences the prompt until its
 * stored press time is more than a week old. "Update" starts exactly one store intent. The check
 * helper ties each call first to a new server request and then to a dialog. It resets
 * ShadowAlertDialog first, so a dialog from an earlier call is never returned.
 */
package com.dorvavo.magclonerreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.network.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.MagazineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    /** The server's app version for this title is 4.11.2, ahead of the app's 4.10.31. */
    private static final String NEWER_TITLE = "7f3e9a10-2b4c-4d5e-8f60-718293a4b102";
    /** The server's app version for the app's own title equals the app's. */
    private static final String SAME_TITLE = "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30";

    @Test
    public void updatePromptShowsForANewerVersionOnlyLaterPostponesItForAWeekAndUpdateOpensTheStoreOnce() throws Exception {
        MagazineServer server = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With equal versions no dialog appears within the wait, so check returns null.
        assertNull(check(server, activity, SAME_TITLE));

        AlertDialog prompt = check(server, activity, NEWER_TITLE);
        assertNotNull(prompt);
        // The negative button is "later": afterwards isUpdateLaterDue must be false and a fresh
        // check must show nothing.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PrefsStore.isUpdateLaterDue(activity));
        assertNull(check(server, activity, NEWER_TITLE));

        // 8 * 24 * 60 * 60 * 1000 = 691,200,000 ms, or eight days. The L suffix keeps the product
        // in long arithmetic, and a press this old is past the week.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        // Backdates the stored "later" press under the preference key that isUpdateLaterDue must
        // then read as due.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("prefspressedupdatelater", eightDaysAgo).commit();
        assertTrue(PrefsStore.isUpdateLaterDue(activity));
        prompt = check(server, activity, NEWER_TITLE);
        assertNotNull(prompt);

        // the update button opens the app's store listing, once
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // A second getNextStartedActivity returning null shows the click started exactly one
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Runs the version check and returns the prompt it showed, or null once the answer is in without one. */
    private static AlertDialog check(MagazineServer server, Activity activity, String titleGuid) throws Exception {
        ShadowAlertDialog.reset();
        // The request count taken before the call lets the first loop wait up to 20 s for this
        // check's own request to reach the server.
        int asked = server.requests().size();
        AppHelper.checkForAppUpdate(activity, titleGuid);
        long end = System.currentTimeMillis() + 20000;
        while (server.requests().size() == asked && System.currentTimeMillis() < end) Thread.sleep(5);
        // Next, up to 3 s of main-looper idling lets the response show its dialog; if none
        // appears, the result is null.
        end = System.currentTimeMillis() + 3000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
