/*
 * A first-start welcome that shows the latest issue's cover and name over three buttons. Each
 * button finishes the popup with its own result code and no data. The caller reads that code in
 * onActivityResult under request code 1002 and decides what to open next.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

/**
 * Welcome shown on the first start: it offers the subscriptions (result 3004), the latest issue
 * (3005) or restoring earlier purchases (3006), under request code 1002.
 */
public class PopupStartUp extends PopupBase {

    private static final String ISSUE_EXTRA = "issue";
    private static final String SUBS_EXTRA = "subs";

    /**
     * Request code 1002 keeps these answers apart from the 1001 that the other popups return
     * under. The subscriptions are added to the intent as well.
     */
    public static void start(Fragment fragment, Issue latestIssue, GetSubscriptions.GetSubscriptionsValue subs) {
        Intent intent = new Intent(fragment.getActivity(), PopupStartUp.class);
        intent.putExtra(ISSUE_EXTRA, latestIssue);
        intent.putExtra(SUBS_EXTRA, subs);
        fragment.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepareWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_startup);

        // The latest issue must be in the intent, or the calls on it below throw.
        Issue issue = getIntent().getParcelableExtra(ISSUE_EXTRA);
        ImageLoader.getInstance(this).loadImage(issue.getLowCoverUrl(), (ImageView) findViewById(R.id.popup_startup_imageview_cover), false);
        ((TextView) findViewById(R.id.popup_startup_textview_title)).setText(issue.getName());

        // Each of these buttons must exist in popup_startup, or bindResult throws when it sets the
        // listener.
        bindResult(R.id.popup_startup_button_subscribe, 3004);
        bindResult(R.id.popup_startup_button_buy, 3005);
        bindResult(R.id.popup_startup_button_restore, 3006);
    }

    /**
     * resultCode is final so the click listener can capture it. One helper therefore serves every
     * button.
     */
    private void bindResult(int buttonId, final int resultCode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
    }
}
