/*
 * Dialog that shows the active subscription for a magazine passed in its arguments. onCreateDialog
 * inflates and binds the layout, then starts an asynchronous subscription fetch. When the fetch
 * returns, the loading view is hidden and, if the account has an active subscription, the type
 * label and a detail line are filled in. The branches are checked in a fixed order: an
 * auto-renewable expiry time wins over remaining credits, which win over the two platform expiry
 * dates.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.triactivemedia.bcfc.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MySubscriptionDialog extends DialogFragment {

    private static final String MAGAZINE_KEY = "magazine";
    /**
     * These views are bound by createView and written later from the fetch callback, so they must
     * be set before any response arrives.
     */
    private TextView typeText;
    private TextView detailTitleText;
    private TextView detailText;
    private TextView descriptionText;
    private View loadingView;

    public static MySubscriptionDialog newInstance(Magazine magazine) {
        MySubscriptionDialog fragment = new MySubscriptionDialog();
        Bundle args = new Bundle();
        // The magazine is stored as a Parcelable argument and read back in loadSubscription.
        args.putParcelable(MAGAZINE_KEY, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // setView(createView()) is evaluated before loadSubscription runs below, so the view
        // fields are already bound when the callback fires.
        builder.setTitle(getActivity().getString(R.string.my_subscription_title))
                .setView(createView())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing.
                    }
                });

        loadSubscription();

        return builder.create();
    }

    private void loadSubscription() {
        Magazine m = getArguments().getParcelable(MAGAZINE_KEY);

        MagazineApi.getInstance(getActivity()).fetchSubscriptions(getActivity(), m, new Response.Listener<GetSubscriptions>() {
            @Override
            public void onResponse(final GetSubscriptions getSubscriptions) {
                // The loading view is hidden on every successful response, even when no active
                // subscription is found; in that case the other fields are left untouched.
                loadingView.setVisibility(View.GONE);

                try {
                    if (getSubscriptions.value.isHasActiveSubscription()) {
                        // The pattern yields the full weekday name, the full month name, a
                        // two-digit day and the year, in the default locale.
                        Format formatter = new SimpleDateFormat("EEEE MMMM dd, yyyy");

                        // Auto-renewable subscription
                        if (getSubscriptions.value.getAndroidAutorenewableExpiryTime() != null) {
                            typeText.setText(R.string.my_subscription_type_autorenewable);
                            detailTitleText.setText(R.string.my_subscription_renewal_date);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The expiry string is parsed as a long and treated as milliseconds
                            // since the epoch, as Date(long) expects. Only this branch makes the
                            // description text visible.
                            Date date = new Date(Long.parseLong(getSubscriptions.value.getAndroidAutorenewableExpiryTime()));
                            detailText.setText(formatter.format(date));

                            // Credit subscription: show 'X [issues] remaining' instead of a renewal date
                        } else if (getSubscriptions.value.getSubsRemaining() > 0) {
                            typeText.setText(R.string.my_subscription_type_credit);
                            detailTitleText.setText(R.string.my_subscription_credits_remaining);
                            // getQuantityText picks the plural form for the count, so a count of 1
                            // and a count of 3 can get different words. For example, 3 gives "3 "
                            // followed by the form chosen for three.
                            detailText.setText(getSubscriptions.value.getSubsRemaining() + " " + getResources().getQuantityText(R.plurals.my_subscription_issue_credits, getSubscriptions.value.getSubsRemaining()));

                            // Apple subscription
                        } else if (getSubscriptions.value.getAppleAutoRenewableExpiryDate() != null) {
                            typeText.setText(R.string.my_subscription_type_apple);
                            detailTitleText.setText(R.string.my_subscription_renewal_date);
                            // The other platform branch and the fallback also show only a type
                            // label, with the renewal date marked as not available.
                            detailText.setText(R.string.my_subscription_renewal_na);

                            // Windows subscription
                        } else if (getSubscriptions.value.getWindowsExpiryDate() != null) {
                            typeText.setText(R.string.my_subscription_type_windows);
                            detailTitleText.setText(R.string.my_subscription_renewal_date);
                            detailText.setText(R.string.my_subscription_renewal_na);

                            // Other subscription
                        } else {
                            typeText.setText(R.string.my_subscription_type_other);
                            detailTitleText.setText(R.string.my_subscription_renewal_date);
                            detailText.setText(R.string.my_subscription_renewal_na);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged; the loading view stays visible.
                DebugLog.verbose("MySubscription", "Error");
            }
        }, true);
    }

    private View createView() {
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_my_subscriptions, null);

        // views
        typeText = (TextView) v.findViewById(R.id.popup_my_subscription_textview_type);
        detailTitleText = (TextView) v.findViewById(R.id.popup_my_subscription_textview_detail_title);
        detailText = (TextView) v.findViewById(R.id.popup_my_subscription_textview_detail);
        descriptionText = (TextView) v.findViewById(R.id.dialog_fragment_my_subscription_textview_description);
        loadingView = v.findViewById(R.id.loading_view);

        return v;
    }
}
