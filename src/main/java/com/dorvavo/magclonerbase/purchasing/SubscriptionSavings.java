package com.dorvavo.magclonerbase.purchasing;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;

import java.text.NumberFormat;
import java.util.Currency;

public class SubscriptionSavings {
    private long savingPercent;
    private String priceText;

    /**
     * @param subsInfo The subscription info object for the magazine
     * @param issue The issue we're calculating against
     * @param issuesPerYear the number of issues for this magazine in a year
     */
    public SubscriptionSavings(SubsInfoAppData subsInfo, Issue issue, int issuesPerYear){
        // Any exception, such as a zero NumberOfMonths, NumberOfIssues or issuesPerYear, or a
        // currency code Currency doesn't know, leaves the saving at 0 and the price text null.
        try {
            if (issue.getPriceMicros() != 0L) {
                // There is a price for the issue
                long issuePrice = issue.getPriceMicros();
                long subIssuePrice;

                // Example: 3 months gives 4 renewals a year, and 9,000,000 micros * 4 / 12 issues
                // gives 3,000,000 per issue. 5 months gives 2.4 renewals, not 2.
                if (subsInfo.IsAutorenewable) {
                    // Yearly cost of the auto-renewing subscription spread over the issues of a year
                    subIssuePrice = Math.round(subsInfo.priceMicros * 12.0 / subsInfo.NumberOfMonths / issuesPerYear);
                } else {
                    subIssuePrice = subsInfo.priceMicros / subsInfo.NumberOfIssues;
                }

                // Example: an issue at 4,000,000 and a subscription issue at 3,000,000 give 100 -
                // 75 = 25. The result is negative when the subscription costs more per issue.
                savingPercent = Math.round(100 - (((double)subIssuePrice / issuePrice) * 100));

                // Create price text
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                Currency currency = Currency.getInstance(subsInfo.currencyLocale);
                nf.setCurrency(currency);

                // Converts micros to whole currency units, so 3,000,000 becomes 3.0.
                double subscriptionPrice = (double)subIssuePrice / 1000000 ;
                priceText = nf.format(subscriptionPrice);
            }
        } catch (Exception ignored){
        }
    }

    public long getSavingPercent() {
        return savingPercent;
    }

    public String getPriceText() {
        return priceText;
    }
}
