/*
 * Shows one issue in a dimmed popup and hands the user's choice back to the fragment that opened
 * it through the activity result. The static starters pack the issue, and for showLatest the
 * subscription data, into the intent. onCreate reads them back, fills the cover, title and
 * synopsis, and labels the buy button by price. The popup then finishes with a result the caller
 * tells apart by code, with the issue attached only for a purchase.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

/**
 * Popup with the details of one issue. Buying is answered with result 3001 and the issue under
 * "issue"; for the latest issue the subscriptions can be opened instead, with result 3004. Both go
 * back to the caller under request code 1001.
 */
public class PopupIssue extends PopupBase {

    /**
     * Key for the issue going in and, on a purchase, for the same issue coming back in the result
     * intent.
     */
    private static final String ISSUE_EXTRA = "issue";
    private static final String SUBS_EXTRA = "subs";

    /**
     * Passes null subscriptions, so onCreate never wires up or reveals the subscribe button.
     */
    public static void show(Fragment fragment, Issue issue, View view) {
        showLatest(fragment, issue, null, view);
    }

    public static void showLatest(Fragment fragment, Issue issue, GetSubscriptions.GetSubscriptionsValue subs, View view) {
        Intent intent = new Intent(fragment.getActivity(), PopupIssue.class);
        intent.putExtra(ISSUE_EXTRA, issue);
        intent.putExtra(SUBS_EXTRA, subs);
        // Started from the fragment, so the answer reaches that fragment's onActivityResult.
        // PopupLoginRegister.start also uses 1001, so callers must branch on the result code, not
        // the request code.
        fragment.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, as PopupBase requires.
        prepareWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_issue);

        // The intent must carry an issue. If it is missing, getParcelableExtra gives null and the
        // next line throws.
        final Issue issue = getIntent().getParcelableExtra(ISSUE_EXTRA);
        GetSubscriptions.GetSubscriptionsValue subs = getIntent().getParcelableExtra(SUBS_EXTRA);
        setTitle(issue.getName());

        ImageLoader.getInstance(this).loadImage(issue.getLowCoverUrl(), (ImageView) findViewById(R.id.popup_issue_imageview_cover), false);
        ((TextView) findViewById(R.id.popup_issue_textview_title)).setText(issue.getName());
        ((TextView) findViewById(R.id.popup_issue_textview_synopsis)).setText(issue.getIssueSynopsis());

        // An issue that is neither free nor priced keeps whatever text the layout gives the
        // button.
        Button buyButton = (Button) findViewById(R.id.popup_issue_button_buy);
        if (issue.isFree()) {
            buyButton.setText(R.string.store_free);
        } else if (issue.getHumanPrice() != null) {
            buyButton.setText(issue.getHumanPrice());
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The issue goes back in the result, so the caller knows which one to buy without
                // keeping its own record.
                setResult(3001, new Intent().putExtra(ISSUE_EXTRA, issue));
                finish();
            }
        });

        // Subscribing is offered only where the caller passed the subscription options.
        if (subs != null && subs.getListSubsInfoAppData() != null && subs.getListSubsInfoAppData().size() > 0
                && !subs.isHasActiveSubscription()) {
            // For example, subscriptions with two options and no active subscription reveal this
            // button. With an active subscription it stays as the layout declares it.
            Button subscribeButton = (Button) findViewById(R.id.popup_issue_button_subscribe);
            subscribeButton.setVisibility(View.VISIBLE);
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No data is attached; the code 3004 alone tells the caller to open the
                    // subscriptions.
                    setResult(3004);
                    finish();
                }
            });
        }
    }
}
