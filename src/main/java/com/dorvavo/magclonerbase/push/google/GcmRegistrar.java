package com.dorvavo.magclonerbase.push.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.BuildConfig;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.triactivemedia.bcfc.R;

import java.io.IOException;

/**
 * Registers the device with Google Cloud Messaging and sends the registration id, with the
 * user's opt-ins, to the server. A stored id is reused until the app version changes or it
 * expires.
 */
public class GcmRegistrar {

    private static final String TAG = "GcmRegistrar";
    /** How long a registration id is trusted before it is renewed: a week. */
    private static final long REGISTRATION_EXPIRY_TIME_MS = 1000L * 3600 * 24 * 7;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GcmRegistrar(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void register() {
        if (!getStoredRegistrationId().equals("")) {
            DebugLog.verbose(TAG, "Already registered");
            return;
        }
        // The service call blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String registrationId = GoogleCloudMessaging.getInstance(context)
                            .register(context.getString(R.string.gcm_sender_id));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRegistered(registrationId);
                        }
                    });
                } catch (IOException e) {
                    DebugLog.warnNoop(TAG, "Registration failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /** The id counts as registered only once it was sent with a signed-in user; until then each start asks again. */
    private void onRegistered(String registrationId) {
        if (MagazineApi.getInstance(context).sendUserOptIn(context, registrationId,
                PrefsStore.isOptInPublishers(context), PrefsStore.isOptInPartner(context))) {
            PrefsStore.setRegistrationId(context, registrationId);
            PrefsStore.setGcmLastAppVersion(context, BuildConfig.VERSION_CODE);
            PrefsStore.setGcmExpiry(context, System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS);
        }
    }

    /** "" when there is no id, or it was made for another app version or has expired. */
    private String getStoredRegistrationId() {
        if (PrefsStore.getGcmLastAppVersion(context) != BuildConfig.VERSION_CODE
                || System.currentTimeMillis() > PrefsStore.getGcmExpiry(context)) {
            return "";
        }
        return PrefsStore.getRegistrationId(context);
    }
}
