/*
 * Hosts a full-screen WebView that loads the URL passed in its intent extra and keeps link
 * navigation inside the view. Mailto links are handed to an email send intent instead. The back
 * key walks the page history before closing the screen. startSubscriptionActivation opens the same
 * screen for a result from a fragment, with a URL built from the stored user guid and the
 * magazine's title guid.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.ui.BaseActivity;

public class ActivityWebView extends BaseActivity {

	private WebView webView;

	private static final String EXTRA_URL = "keyurl";

	public static void launch(Context context, String url) {
		Intent i = new Intent(context, ActivityWebView.class);
		i.putExtra(EXTRA_URL, url);
		context.startActivity(i);
	}

	/**
	 * Returns false and starts nothing when the stored user guid is empty. Otherwise the screen is
	 * started through the fragment with request code 100, so the result is delivered to that
	 * fragment's onActivityResult.
	 */
	public static boolean startSubscriptionActivation(Context context, Fragment fragment, Magazine magazine) {
		if (UserSession.loadUserDetails(context).getUserGuid().equals("")) {
			return false;
		}
		Intent i = new Intent(context, ActivityWebView.class);
		i.putExtra(EXTRA_URL, "https://magstore.example/apple/ActivateSubscription.aspx?userguid=" + UserSession.loadUserDetails(context).getUserGuid() + "&titleguid=" + magazine.getTitleGuid());
		fragment.startActivityForResult(i, 100);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The WebView is created in code and made the whole content view, so no layout file is
		// inflated.
		webView = new WebView(this);
		setContentView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches means every link is handled here. mailto links
				// become a send intent with the link's decoded address as the recipient.
				if (url.startsWith("mailto:")) {

					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { MailTo.parse(url).getTo() });
					startActivity(emailIntent);
				}
				// open web links as normal
				else {
					view.loadUrl(url);

				}
				return true;
			}
		});

		// The URL comes only from the extra set by launch or startSubscriptionActivation.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages visited inside the view; only on the first page does it
		// close the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
