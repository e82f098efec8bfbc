/*
 * Shows a help menu whose items come from the helpdialog string array. The first item opens the
 * given URL in ActivityWebView and the second starts the feedback email. The URL travels in the
 * fragment arguments, so it survives recreation, and is read back when the dialog is built.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.dorvavo.magclonerbase.support.FeedbackEmailSender;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.triactivemedia.bcfc.R;

public class HelpDialogFragment extends DialogFragment {


    private static final String URL_KEY = "url";

    public static void showHelpDialog(FragmentActivity activity, String url) {
        DialogFragment dialog = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        dialog.setArguments(args);
        // The "helpdialog" tag names this fragment in the support fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "helpdialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String url = getArguments().getString(URL_KEY);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_help_faqs)
                .setItems(R.array.helpdialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only positions 0 and 1 act, so they must match the order of the string
                        // array. Tapping any further item closes the dialog with no other action.
                        switch (which) {
                            case 0:
                                ActivityWebView.launch(getActivity(), url);
                                break;
                            case 1:
                                FeedbackEmailSender.sendFeedback(getActivity());
                                break;
                        }
                    }
                })
                .create();
    }


}
