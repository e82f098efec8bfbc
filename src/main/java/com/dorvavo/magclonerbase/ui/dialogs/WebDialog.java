package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.triactivemedia.bcfc.R;

/**
 * Shows a web page, such as the help page, in a dialog over the current screen.
 */
public class WebDialog {

    public static void openUrl(Activity activity, String url) {
        WebView webView = new WebView(activity);
        // Links open inside the dialog, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
