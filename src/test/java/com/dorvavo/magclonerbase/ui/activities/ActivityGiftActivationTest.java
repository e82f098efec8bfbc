package com.dorvavo.magclonerbase.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.network.StandIn.Answer;
import com.dorvavo.magclonerreader.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A gift code typed in is sent to the server, which refuses an unknown code and accepts a real one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGiftActivationTest {

    @Test
    public void unknownCodeIsRefusedAndAGiftCodeAccepted() throws Exception {
        StandIn.start();
        ActivityGiftActivation gift = Robolectric.buildActivity(ActivityGiftActivation.class).setup().get();
        Settings.Secure.putString(gift.getContentResolver(), Settings.Secure.ANDROID_ID, "gift-device");
        Answer<GetLogin> signIn = new Answer<>();
        MagazineApi.getInstance(gift).signInWithDeviceId(gift, signIn, signIn);
        UserSession.saveLogin(gift, signIn.get());

        ViewGroup form = (ViewGroup) ((ViewGroup) gift.findViewById(android.R.id.content)).getChildAt(0);
        EditText code = (EditText) form.getChildAt(0);
        code.setText("NOT-A-GIFT");
        form.getChildAt(1).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (code.getError() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertFalse(gift.isFinishing());
        assertTrue(code.getError() != null);

        code.setText("GIFT-BCFC-1013");
        form.getChildAt(1).performClick();
        while (!gift.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gift).getResultCode());
    }
}
