/*
 * Builds a support email intent filled in with app, store, account, device and OS details, then
 * opens a chooser to send it. sendFeedback is sendEmail with a fixed subject.
 */
package com.dorvavo.magclonerbase.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.triactivemedia.bcfc.R;

public class FeedbackEmailSender {

    private static final String HELP_EMAIL_ADDRESS = "help@magazines.example";

    public static void sendFeedback(Context context) {
        sendEmail(context, "Android App Feedback");
    }

    public static void sendEmail(Context context, String subject){
        try{
            // build message
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("plain/text");

            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { HELP_EMAIL_ADDRESS });
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            // Details come from the stored session; the account id goes into the body whether or
            // not the session is valid.
            UserSession.UserDetails details = UserSession.loadUserDetails(context);
            String appName = context.getString(R.string.app_name);
            String appVersion = "4.10.31";
            String accountNo = details.getUserId();
            String deviceModel = Build.MODEL;
            int osVesion = android.os.Build.VERSION.SDK_INT;
            String emailAddress = details.getUsername();

            // The store label is Amazon when the app runs as the Amazon build, otherwise Google.
            String storeType = AppUtils.isAmazon(context) ? "Amazon" : "Google";

            String defaultText = context.getString(R.string.help_email_info_description) + "\n\nApp Title: " + appName +
                    " | Android (" + storeType + ")" +
                    "\nVersion: " + appVersion +
                    "\nAccount: " + accountNo +
                    "\nDevice Type: " + deviceModel +
                    "\nOS Version: " + osVesion;

            // The username is added only when the session is not valid.
            if(!details.isSessionValid(context))
                defaultText += "\nUser Email: " + emailAddress;

            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, defaultText);
            // The chooser lets the user pick a mail app; any failure here or above is silently
            // dropped.
            context.startActivity(Intent.createChooser(sendIntent, "Send help email:"));
        }catch(Exception e){
        }
    }
}
