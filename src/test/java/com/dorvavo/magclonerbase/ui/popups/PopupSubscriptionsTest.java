/*
 * Opens PopupSubscriptions through its start helper from a bare Activity, with four offers parsed
 * from JSON and an issue priced at £2.49. It then checks the per-issue prices, savings, trial text
 * and best-value badge on each row, and that tapping a row's button hands the chosen offer back
 * with a result code.
 */
package com.dorvavo.magclonerbase.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.google.gson.Gson;
import com.triactivemedia.bcfc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The subscription options with their prices, savings and the best value, and the choice handed back. */
@RunWith(RobolectricTestRunner.class)
public class PopupSubscriptionsTest {

    @Test
    public void optionsShowSavingsAndBestValueAndTheChoiceGoesBack() {
        // The UK default locale is set so number and currency formatting match the expected £
        // strings.
        Locale.setDefault(Locale.UK);
        // Four offers as the server lists them, priced as the store screen fills them in.
        GetSubscriptions.GetSubscriptionsValue subs = new Gson().fromJson("{Frequency: 12, ListSubsInfoAppData: ["
                + "{SubscriptionId: 501, name: '3 issues', NumberOfIssues: 3, humanPrice: '£5.99', priceMicros: 5990000, currencyLocale: 'GBP'},"
                + "{SubscriptionId: 502, name: '6 issues', NumberOfIssues: 6, humanPrice: '£9.99', priceMicros: 9990000, currencyLocale: 'GBP'},"
                + "{SubscriptionId: 503, name: '1 month', IsAutorenewable: true, NumberOfMonths: 1, HasFreeTrial: true, TrialLenghtDays: 7,"
                + " humanPrice: '£1.99', priceMicros: 1990000, currencyLocale: 'GBP'},"
                + "{SubscriptionId: 504, name: '12 months', IsAutorenewable: true, NumberOfMonths: 12, humanPrice: '£17.99', priceMicros: 17990000, currencyLocale: 'GBP'}]}",
                GetSubscriptions.GetSubscriptionsValue.class);
        Issue issue = new Gson().fromJson("{Id: 1013, Name: 'March 2024'}", Issue.class);
        // 2490000 micros is £2.49, the single-issue price the savings are compared against.
        issue.setPriceMicros(2490000L);

        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        PopupSubscriptions.start(store, subs, "£2.49", issue);
        // start() asks for a result, so the intent comes from the for-result queue and the popup
        // is built from it.
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        PopupSubscriptions popup = Robolectric.buildActivity(PopupSubscriptions.class, intent).setup().get();

        ViewGroup options = (ViewGroup) popup.findViewById(R.id.popup_subscriptions_linearlayout_subs);
        assertEquals(4, options.getChildCount());
        assertEquals("£2.49", text(popup, R.id.popup_subscriptions_textview_issue_price_amount));
        // Six issues at £9.99 give £9.99 / 6 = £1.665, shown as £1.67; against 6 × £2.49 = £14.94
        // that is 9.99 / 14.94 ≈ 0.67, a saving of 33%.
        assertEquals("Save 33%", text(options.getChildAt(1), R.id.popup_subscriptions_sub_textview_details2));
        assertEquals("Only £1.67 per issue", text(options.getChildAt(1), R.id.popup_subscriptions_sub_textview_details));
        assertEquals("Free for 7 days, then £1.99", text(options.getChildAt(2), R.id.popup_subscriptions_sub_textview_details2));
        for (int i = 0; i < 4; i++) {
            // Only row 3, the 12-month offer, shows the badge; at £17.99 / 12 ≈ £1.50 per issue it
            // is the lowest of the four, against £2.00, £1.67 and £1.99.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, options.getChildAt(i).findViewById(R.id.popup_subscriptions_sub_best_value).getVisibility());
        }

        options.getChildAt(3).findViewById(R.id.popup_subscriptions_sub_button).performClick();
        assertEquals(3002, shadowOf(popup).getResultCode());
        // The result code and the SELECTED_SUB_EXTRA parcel identify the tapped row's offer, 504.
        SubsInfoAppData chosen = shadowOf(popup).getResultIntent().getParcelableExtra(PopupSubscriptions.SELECTED_SUB_EXTRA);
        assertEquals(504, chosen.SubscriptionId);
    }

    private static String text(Object parent, int id) {
        // Takes an Activity or a View, so one helper reads texts from the popup and from a single
        // row.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
