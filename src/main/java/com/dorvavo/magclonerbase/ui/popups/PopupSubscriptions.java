/*
 * Shows a popup activity listing the subscription options for an issue's title, and hands the
 * option the user picks back to whoever launched it. Callers use one of the start methods, which
 * pack the options, the single-issue price and the issue into extras and launch with request code
 * 1001. onCreate binds the views and then populateSubscriptions reads those extras, loads the
 * cover, fills the price and frequency, picks the option with the largest saving and inflates one
 * row per option through bindSubscriptionOption. A row's button sets result code 3002 with the
 * chosen option and closes the popup. The options menu opens a help dialog.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.purchasing.SubscriptionSavings;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

public class PopupSubscriptions extends PopupBase {

    /**
     * Key under which the tapped option is placed in the result Intent, for the caller to read in
     * its onActivityResult.
     */
    public static final String SELECTED_SUB_EXTRA = "selectedsub";
    private ImageView coverImage;
    private TextView frequencyText;
    private TextView issuePriceText;
    private TextView issuePriceAmountText;
    private LinearLayout subsContainer;
    /**
     * The activity itself, kept so the button listeners and the help dialog have a Context without
     * reaching for the outer instance.
     */
    private Context context;
    /**
     * Set in populateSubscriptions and read again by bindSubscriptionOption, so both must be
     * assigned before any row is bound.
     */
    private GetSubscriptions.GetSubscriptionsValue subscriptions;
    private Issue issue;
    private static final String SUBS_EXTRA = "subs";
    private static final String PRICE_EXTRA = "price";
    private static final String ISSUE_EXTRA = "issue";

    /**
     * Fragment variant: the result arrives in the fragment's onActivityResult under request code
     * 1001. The extras are read back as parcelables.
     */
    public static void start(Fragment fragment, GetSubscriptions.GetSubscriptionsValue subs, String singleIssuePrice, Issue issue) {
        Intent intent = new Intent(fragment.getActivity(), PopupSubscriptions.class);
        intent.putExtra(SUBS_EXTRA, subs);
        intent.putExtra(PRICE_EXTRA, singleIssuePrice);
        intent.putExtra(ISSUE_EXTRA, issue);
        fragment.startActivityForResult(intent, 1001);
    }

    /**
     * Activity variant of the launcher. It packs the same three extras and uses the same request
     * code.
     */
    public static void start(Activity activity, GetSubscriptions.GetSubscriptionsValue subs, String singleIssuePrice, Issue issue) {
        Intent intent = new Intent(activity, PopupSubscriptions.class);
        intent.putExtra(SUBS_EXTRA, subs);
        intent.putExtra(PRICE_EXTRA, singleIssuePrice);
        intent.putExtra(ISSUE_EXTRA, issue);
        activity.startActivityForResult(intent, 1001);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {

        // prepareWindow runs ahead of super.onCreate and setContentView, so whatever it configures
        // is in place before the layout is attached.
        prepareWindow();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_subscriptions);
        context = this;
        // bindViews must come before populateSubscriptions, which writes into every view it binds.
        bindViews();
        populateSubscriptions();

    }

    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.popup_subscriptions_imageview_cover);
        frequencyText = (TextView) findViewById(R.id.popup_subscriptions_textview_frequency_amount);
        issuePriceText = (TextView) findViewById(R.id.popup_subscriptions_textview_issue_price);
        issuePriceAmountText = (TextView) findViewById(R.id.popup_subscriptions_textview_issue_price_amount);
        subsContainer = (LinearLayout) findViewById(R.id.popup_subscriptions_linearlayout_subs);
    }

    private void populateSubscriptions() {

        subscriptions = getIntent().getParcelableExtra(SUBS_EXTRA);

        // With no subscriptions extra the popup stays open with an empty option list, no cover and
        // the price views as inflated.
        if (subscriptions == null) {
            DebugLog.warnNoop("PopupSubscription", "Subscriptions were null");
            return;
        }

        // The issue is used on the next line without a null check, so callers must pass a non-null
        // issue whenever they pass subscriptions.
        issue = getIntent().getParcelableExtra(ISSUE_EXTRA);

        ImageLoader.getInstance(this).loadImage(issue.getLowCoverUrl(), coverImage, false);

        String singleIssuePrice = getIntent().getStringExtra(PRICE_EXTRA);

        // A null or empty price hides both the label and the amount. INVISIBLE keeps their space
        // in the layout. The else branch only makes the amount visible, and the label keeps its
        // inflated visibility.
        if (singleIssuePrice == null || singleIssuePrice.equals("")) {
            issuePriceAmountText.setVisibility(View.INVISIBLE);
            issuePriceText.setVisibility(View.INVISIBLE);
        } else {
            issuePriceAmountText.setVisibility(View.VISIBLE);
            issuePriceAmountText.setText(singleIssuePrice);
        }

        // Concatenating with "" turns the frequency into a String before it reaches setText.
        frequencyText.setText(subscriptions.getFrequency() + "");

        // Highlight option with largest saving %
        long largestPercentageSaving = 0;
        // A bestSubId of 0 marks no row unless an option's SubscriptionId is itself 0. It keeps
        // that value when there is only one option or no option saves more than 0%.
        int bestSubId = 0;
        if (subscriptions.getListSubsInfoAppData().size() > 1) {
            for (final SubsInfoAppData sub : subscriptions.getListSubsInfoAppData()) {
                SubscriptionSavings subscriptionSavings = new SubscriptionSavings(sub, issue, subscriptions.getFrequency());
                // Because the comparison is strict, a tie keeps the earlier option. For savings of
                // 10, 25 and 25, the second option gets the badge.
                if (subscriptionSavings.getSavingPercent() > largestPercentageSaving) {
                    bestSubId = sub.SubscriptionId;
                    largestPercentageSaving = subscriptionSavings.getSavingPercent();
                }
            }
        }

        for (final SubsInfoAppData sub : subscriptions.getListSubsInfoAppData()) {

            // The row is inflated with no parent, so the root's XML layout params are not applied.
            // They are set explicitly below.
            final View subView = LayoutInflater.from(this).inflate(R.layout.popup_subscriptions_sub, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every row splits the container's spare space equally among the
            // options.
            params.weight = 1.0f;

            subView.setLayoutParams(params);
            bindSubscriptionOption(sub, subView, sub.SubscriptionId == bestSubId);

            subsContainer.addView(subView);
        }
    }

    /**
     * Fills one inflated row. It sets the name, a highlighted per-issue price, then either the
     * trial line or the saving line, the button label and tap handling, and the best-value badge.
     * The saving is recomputed here from the same inputs the best-value loop used.
     */
    private void bindSubscriptionOption(final SubsInfoAppData sub, View subView, boolean isBestValue) {

        ((TextView)subView.findViewById(R.id.popup_subscriptions_sub_textview_duration)).setText(sub.name);

        SubscriptionSavings subscriptionSavings = new SubscriptionSavings(sub, issue, subscriptions.getFrequency());
        String percentage = subscriptionSavings.getSavingPercent() + "%";
        String priceText = subscriptionSavings.getPriceText();
        // Per-issue price is only shown when the saving is above 5%
        if (priceText != null && !priceText.equals("") && subscriptionSavings.getSavingPercent() > 5) {

            // Highlight price text
            try {
                String pricePerIssueText = String.format(getString(R.string.subscriptions_price_per_issue), priceText);
                if (null != pricePerIssueText) {
                    // The colour span covers the first occurrence of the price in the formatted
                    // text. If the text is "Only £1.50 per issue" and the price is "£1.50", the
                    // span runs from index 5 to 10.
                    int startIndexOfLink = pricePerIssueText.indexOf(priceText);
                    int endIndex = pricePerIssueText.indexOf(priceText) + priceText.length();

                    SpannableString spanText = new SpannableString(pricePerIssueText);
                    spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_brand_colour)), startIndexOfLink, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)subView.findViewById(R.id.popup_subscriptions_sub_textview_details)).setText(spanText);
                }

            } catch (NullPointerException e) {
                // A NullPointerException while building the highlighted text is only printed, and
                // the details line keeps its inflated content.
                e.printStackTrace();
            }
        }

        // The trial line takes precedence over the saving line. A trial of 0 days shows neither
        // line.
        if (sub.HasFreeTrial && sub.TrialLenghtDays > 0) {
            // The day count and then the price fill the format's placeholders in that order.
            String trialLengthText = String.format(getString(R.string.subscriptions_free_trial_length), sub.TrialLenghtDays, sub.humanPrice);
            ((TextView)subView.findViewById(R.id.popup_subscriptions_sub_textview_details2)).setText(trialLengthText);

        } else if (subscriptionSavings.getSavingPercent() > 5){

            ((TextView)subView.findViewById(R.id.popup_subscriptions_sub_textview_details2)).setText(
                    String.format(getString(R.string.subscriptions_save_percentage), percentage)
            );
        }

        Button btn = ((Button)subView.findViewById(R.id.popup_subscriptions_sub_button));
        // Any option flagged as a trial gets the start-trial label, even with a trial length of 0.
        // Every other option shows its price.
        if (sub.HasFreeTrial) {
            btn.setText(R.string.subscriptions_start_trial);

        } else {
            btn.setText(sub.humanPrice);
        }
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // When offline, the tap only shows a toast. No result is set and the popup stays
                // open.
                if (!AppUtils.isOnline(context)) {
                    DialogHelper.showNoConnectionToast(context);
                    return;
                }

                Intent data = new Intent();
                data.putExtra(SELECTED_SUB_EXTRA, sub);
                // The caller recognises a chosen option by result code 3002 together with the
                // option stored under SELECTED_SUB_EXTRA.
                PopupSubscriptions.this.setResult(3002, data);

                // The event label depends on the option type. An auto-renewing 12-month option
                // gives "ClickSubscription_12_Months", and a 6-issue option gives
                // "ClickSubscription_6_Issues".
                AnalyticsTracker.trackEvent(context, "Homepage", "Subscriptions", "ClickSubscription_" + (sub.IsAutorenewable ? sub.NumberOfMonths + "_Months" : sub.NumberOfIssues + "_Issues"));

                finish();

            }
        });

        // Only the best row changes the badge. Other rows keep the badge's inflated visibility.
        if (isBestValue) {
            subView.findViewById(R.id.popup_subscriptions_sub_best_value).setVisibility(View.VISIBLE);
        }

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.subscription_details, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_subs_info:
                showHelpDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The help layout is shown inside an AlertDialog built on the activity context. Any exception
     * while inflating or showing it is printed and no dialog appears.
     */
    private void showHelpDialog () {
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.subscriptions_help, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setView(v)
                    .setTitle(R.string.menu_subs_info)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true);

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
