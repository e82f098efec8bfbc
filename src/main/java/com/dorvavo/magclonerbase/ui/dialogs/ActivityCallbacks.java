/*
 * Dialog listing ways to restore earlier purchases. Picking a row reports its TYPE_ constant to
 * the hosting activity through HomeCallbacks and closes the dialog. The row list is rebuilt in
 * onCreateDialog from AppUtils.isAmazon, the login state and the showPrintSubscription argument.
 * The click listener maps the clicked index back through that same list. onAttach captures the
 * activity as the callback and throws ClassCastException if the activity does not implement the
 * interface.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.session.UserSession;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class ActivityCallbacks extends DialogFragment {
    private static final String SHOW_PRINT_SUBS_KEY = "keyshowprintsubs";
    /**
     * Row type codes passed to onOptionSelected. They identify an option regardless of its
     * position, since positions shift when the optional rows are left out.
     */
    public final static int TYPE_NATIVE = 0;
    public final static int TYPE_ACCOUNT = 1;
    public final static int TYPE_GIFT = 2;
    public final static int TYPE_PRINT = 3;
    public final static int TYPE_CONTACT = 4;
    private ArrayList<RestoreOption> options;
    private HomeCallbacks callback;

    /**
     * The flag is stored in the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static ActivityCallbacks newInstance(boolean showPrintSubscription) {
        ActivityCallbacks dialog = new ActivityCallbacks();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_PRINT_SUBS_KEY, showPrintSubscription);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean showPrintSubscriptions = getArguments().getBoolean(SHOW_PRINT_SUBS_KEY);

        //build restore dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.restore_restore_exisiting_purchases);
        // Row order here is the order shown and the order the click index maps into. Example: a
        // user who is not logged in, with print subscriptions off, gets NATIVE, GIFT, CONTACT, so
        // a tap on index 1 reports TYPE_GIFT.
        options = new ArrayList<RestoreOption>();
        // Only the title string of the native row depends on AppUtils.isAmazon; its subtitle and
        // type are the same either way.
        if (AppUtils.isAmazon(getActivity())) {
            options.add(new RestoreOption(getString(R.string.restore_native_title_amazon), getString(R.string.restore_native_subtitle), TYPE_NATIVE));
        } else {
            options.add(new RestoreOption(getString(R.string.restore_native_title), getString(R.string.restore_native_subtitle), TYPE_NATIVE));
        }
        if (UserSession.isLoggedIn(getActivity())) {
            options.add(new RestoreOption(getString(R.string.restore_pm_title), getString(R.string.restore_pm_subtitle), TYPE_ACCOUNT));
        }
        if (showPrintSubscriptions) {
            options.add(new RestoreOption(getString(R.string.restore_print_sub_title), getString(R.string.restore_print_sub_subtitle), TYPE_PRINT));
        }
        options.add(new RestoreOption(getString(R.string.restore_pm_gift_title), getString(R.string.restore_pm_gift_subtitle), TYPE_GIFT));
        options.add(new RestoreOption(getString(R.string.restore_contact_us_title), getString(R.string.restore_contact_us_subtitle), TYPE_CONTACT));

        builder.setAdapter(new OptionsAdapter(getActivity(), options), optionClickListener);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast is the check; a failure is rethrown with a message naming the activity.
            callback = (HomeCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    private DialogInterface.OnClickListener optionClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // callback is null if the dialog was never attached; the dialog is still dismissed in
            // that case.
            if (callback != null) {
                callback.onOptionSelected(options.get(which).type);
            }
            dialog.dismiss();
        }
    };

    public interface HomeCallbacks {
        public void onOptionSelected(int type);
    }

    /**
     * Holder that pairs a row's two display strings with its type code.
     */
    private class RestoreOption {
        public String title;
        public String subTitle;
        public int type;

        public RestoreOption(String title, String subTitle, int type) {
            this.title = title;
            this.subTitle = subTitle;
            this.type = type;
        }
    }

    private class OptionsAdapter extends BaseAdapter {
        private ArrayList<RestoreOption> options;
        private LayoutInflater inflater;

        public OptionsAdapter(Context context, ArrayList<RestoreOption> list) {
            options = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public RestoreOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; the list holds at
            // most five rows.
            View v = inflater.inflate(R.layout.subscription_options_item, parent, false);
            TextView title = (TextView) v.findViewById(R.id.textViewSubscriptionOptionsTitle);
            TextView subTitle = (TextView) v.findViewById(R.id.textViewSubscriptionOptionsFooter);
            title.setText(options.get(position).title);
            subTitle.setText(options.get(position).subTitle);

            return v;
        }

    }
}
