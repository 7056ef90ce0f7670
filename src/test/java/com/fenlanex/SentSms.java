/*
 * Replaces the SMS manager so every sent text is recorded in order, while the parent class still
 * keeps the last one.
 */
package com.fenlanex;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/** Keeps every SMS sent, not only the last (robolectric.properties installs it). */
@Implements(SmsManager.class)
public class SentSms extends ShadowSmsManager {

    /**
     * Entries read "number: text"; the list is static, so tests must clear it themselves.
     */
    static final List<String> sent = new ArrayList<>();

    @Override
    @Implementation
    protected void sendTextMessage(String destination, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        sent.add(destination + ": " + text);
        super.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
    }
}
