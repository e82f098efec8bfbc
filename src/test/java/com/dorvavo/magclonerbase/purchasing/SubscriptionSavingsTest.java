/*
 * Checks the saving percent and per-issue price text that SubscriptionSavings computes for a
 * subscription against a single-issue price. The cases are an auto-renewing plan, a credit plan
 * and an unpriced issue. It also checks that PriceStorage's issue-price and SKU-price lookups read
 * the same stored entries.
 */
package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Savings shown for a subscription against the single-issue price, and where prices are kept. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionSavingsTest {

    @Test
    public void autoRenewingSavingCountsPartRenewals() {
        // The UK locale makes the GBP price text come out as "£2.00".
        Locale.setDefault(Locale.UK);
        Issue issue = new Issue();
        issue.setPriceMicros(4000000L);
        SubsInfoAppData sub = new SubsInfoAppData();
        sub.IsAutorenewable = true;
        sub.NumberOfMonths = 5;
        sub.priceMicros = 10000000L;
        sub.currencyLocale = "GBP";
        // 2.4 renewals a year over 12 issues: 2.00 an issue, half the single price.
        SubscriptionSavings savings = new SubscriptionSavings(sub, issue, 12);
        assertEquals(50, savings.getSavingPercent());
        assertEquals("£2.00", savings.getPriceText());
    }

    @Test
    public void creditPlanSavingAndUnpricedIssue() {
        Issue issue = new Issue();
        issue.setPriceMicros(3000000L);
        SubsInfoAppData sub = new SubsInfoAppData();
        sub.NumberOfIssues = 6;
        sub.priceMicros = 15000000L;
        sub.currencyLocale = "GBP";
        // 15.00 for 6 credits is 2.50 an issue against 3.00, a saving of 0.50/3.00 = 16.7 percent,
        // which the class reports as 17.
        assertEquals(17, new SubscriptionSavings(sub, issue, 12).getSavingPercent());
        // An issue with no price set gives no price text.
        assertNull(new SubscriptionSavings(sub, new Issue(), 12).getPriceText());
    }

    @Test
    public void issuePricesSavedByEitherLookupAreSeenByBoth() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A price saved through the issue setter is read through the SKU getter, and the reverse
        // check follows.
        PriceStorage.saveIssuePrice(context, "sku.a", "£1.99", 1990000L, "GBP");
        assertEquals("£1.99", PriceStorage.getSkuHumanPrice(context, "sku.a"));
        PriceStorage.saveSkuHumanPrice(context, "sku.b", "£0.99");
        assertEquals("£0.99", PriceStorage.getIssueHumanPrice(context, "sku.b"));
    }
}
