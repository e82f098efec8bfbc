package com.amazon.device.messaging;

import android.content.Context;

/**
 * Stand-in for Amazon Device Messaging. There is no Amazon messaging service here, so the device
 * is never registered: there is no registration id, and a registration request is dropped.
 */
public class ADM {

    public ADM(Context context) {
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
