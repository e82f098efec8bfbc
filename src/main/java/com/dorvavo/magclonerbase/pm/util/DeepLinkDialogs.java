/*
 * Asks the user whether to open the magazine that InstallReferrer reports as referred, and shows
 * nothing when that is null. Both buttons share one listener, so the callback gets true for
 * Continue and false for Cancel. When the dialog is cancelled with back or an outside touch, no
 * button listener fires and the callback is not called.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorvavo.magclonerbase.analytics.InstallReferrer;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.triactivemedia.bcfc.R;

public class DeepLinkDialogs {

    public static void showDeepLinkDialog(Context context, DeepLinkDialogCallback callback) {
        final Magazine magazine = InstallReferrer.getReferredMagazine(context);
        if(magazine != null) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onChoice(i == DialogInterface.BUTTON_POSITIVE,magazine);
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The magazine name fills the format placeholders of both the message and the title
            // strings.
            builder.setMessage(
                    String.format(
                            context.getString(R.string.deeplink_continue_dialog_message),
                            magazine.getName()
                    )
            ).setTitle(
                    String.format(
                            context.getString(R.string.deeplink_continue_dialog_title),
                            magazine.getName()
                    )
            ).setPositiveButton(
                    context.getString(R.string.deeplink_continue_dialog_continue),
                    listener
            ).setNegativeButton(
                    context.getString(R.string.deeplink_continue_dialog_cancel),
                    listener
            ).setCancelable(true);

            builder.create().show();
        }
    }

    public interface DeepLinkDialogCallback {
        public void onChoice(boolean follow, Magazine magazineToFollow);
    }

}
