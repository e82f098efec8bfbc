/*
 * Holds the purchase outcome handling shared by store-specific purchase code. It starts issue
 * purchases, claims free issues and spends subscription credits through MagazineApi, and turns the
 * results into progress dismissal, success or retry dialogs, and listener callbacks. A purchase
 * begins with handleIssuePurchase, which settles free issues and missing store ids itself and
 * otherwise leaves the store purchase to the caller. That store result returns through
 * onIssuePurchaseResult or onSubscriptionPurchased. The class has no constructor, so its protected
 * fields are set by subclasses, and subscription setup and errors are left to the abstract
 * methods.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

public abstract class PurchaseController {

    /**
     * Context used for every dialog, API call and string lookup in this class.
     */
    protected Context context;
    protected AnalyticsLogger tracker;
    protected SubsInfoAppData subsInfo;
    /**
     * Receives completion callbacks and supplies the download service used when a purchased issue
     * is opened.
     */
    protected PurchaseControllerListener listener;

    /**
     * onPurchaseCompleted follows successful issue purchases, onCreditPurchaseCompleted follows
     * credit spending and subscription results, and getDownloadService is read when a purchased
     * issue is opened from the success dialog.
     */
    public interface PurchaseControllerListener {
        public void onPurchaseCompleted();
        public void onCreditPurchaseCompleted();
        public IssueDownloadService getDownloadService();
    }

    /**
     *
     * Tracking + called when an issue purchase starts
     * @return Whether the purchase was handled here (free issue or missing IAP id)
     */
    protected boolean handleIssuePurchase(final Context context, final Issue issue, final String iapID) {
        // The start is tracked before either early exit, so free issues and issues without a store
        // id are tracked too.
        if (tracker != null) {
            tracker.trackPurchaseStart(issue.getName());
        }

        // A free issue never reaches the store; the confirm dialog decides whether it is claimed.
        if (issue.isFree()) {
            confirmFreeIssue(issue);
            return true;
        }

        // Without a store product id, the progress dialog is closed and true is returned, so the
        // caller starts no store purchase.
        if (iapID == null) {
            // We don't have the IAP, so can't do ANYTHING
            DialogHelper.dismissProgress();
            return true;
        }
        // False means the caller must run the store purchase for iapID itself.
        return false;
    }

    protected void confirmFreeIssue(final Issue issue) {
        final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button claims the issue, with the success screen shown; other
                // buttons do nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        claimFreeIssue(true, issue);
                        break;
                }
            }

        };
        DialogHelper.showYesNoDialog(context, confirmListener);
    }

    public void claimFreeIssue(final boolean showSuccessScreen, final Issue issue) {
        // Returns silently for a null or paid issue, so no loading dialog or request is started.
        if (issue == null || !issue.isFree()) {
            return;
        }

        AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Issue", "Issue - Free");
        DialogHelper.showLoading(context);

        // The free claim is recorded on the server by issue id. A successful answer dismisses
        // progress, optionally shows the free success dialog, and then notifies the listener.
        MagazineApi.getInstance(context).createFreeApplePurchase(context, issue.getId(),
                new Response.Listener<PurchaseIssueResponse>() {
                    @Override
                    public void onResponse(PurchaseIssueResponse response) {
                        DialogHelper.dismissProgress();
                        if (response != null && response.success) {
                            if (showSuccessScreen) {
                                showIssuePurchaseDialog(context, response.getIssue(), true);
                            }
                            if (listener != null) {
                                listener.onPurchaseCompleted();
                            }
                        } else {
                            DialogHelper.showRetryDialog(context);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showRetryDialog(context);
                    }
                });
    }

    /**
     * Spends a subscription credit on the issue instead of making a store purchase. On success the
     * paid success dialog is shown, and the listener gets onPurchaseCompleted and then
     * onCreditPurchaseCompleted.
     */
    public void buyIssue(final boolean showSuccessScreen, final Issue issue ) {

        DialogHelper.showLoading(context);

        // The dialog opens the issue taken from the server answer, not the issue passed in.
        MagazineApi.getInstance(context).purchaseSubscriptionCredit(context, issue.getId(),
                new Response.Listener<PurchaseIssueResponse>() {
                    @Override
                    public void onResponse(PurchaseIssueResponse response) {
                        DialogHelper.dismissProgress();
                        if (response != null && response.success) {
                            showIssuePurchaseDialog(context, response.getIssue(), false);
                            if (listener != null) {
                                listener.onPurchaseCompleted();
                                listener.onCreditPurchaseCompleted();
                            }
                        } else {
                            DialogHelper.showRetryDialog(context);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showRetryDialog(context);
                    }
                });
    }

    /**
     * Final step of a store issue purchase. On success the dialog is shown only when asked, and
     * for credit purchases onCreditPurchaseCompleted runs before onPurchaseCompleted. On failure a
     * retry dialog is shown.
     */
    protected void onIssuePurchaseResult(final String iapID, final boolean success, final boolean free, final boolean isCredit, final boolean showSuccessScreen, final Issue issue) {
        DialogHelper.dismissProgress();

        if (success) {
            if (showSuccessScreen) {
                showIssuePurchaseDialog(context, issue, free);
            }
            if (isCredit && listener != null) {
                listener.onCreditPurchaseCompleted();
            }
            if (listener != null) {
                listener.onPurchaseCompleted();
            }
        } else {
            // A NullPointerException from the retry dialog is caught and printed, so a failed
            // purchase result does not crash the caller.
            try {
                DialogHelper.showRetryDialog(context);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * success only decides whether the success dialog shows, and nothing shows when
     * showSuccessScreen is false. onCreditPurchaseCompleted fires for success and failure alike.
     */
    protected void onSubscriptionPurchased(final boolean success, final boolean showSuccessScreen) {
        DialogHelper.dismissProgress();

        if (showSuccessScreen) {
            showSubscriptionSuccessIfNeeded(context, success);
        }

        if (listener != null) {
            listener.onCreditPurchaseCompleted();
        }
    }

    /**
     * Listener callbacks run before the dialog, so they still fire if the dialog cannot be shown.
     */
    protected void showAutoSubscriptionSuccess(final Context context, final boolean showDialog) {
        DebugLog.verbose("PurchasingController", "PurchaseAutoSubComplete");
        DialogHelper.dismissProgress();

        if (listener != null) {
            listener.onPurchaseCompleted();
            listener.onCreditPurchaseCompleted();
        }

        if (showDialog) {
            // BadTokenException means the context's window can no longer show a dialog; it is
            // printed and the dialog is skipped.
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.store_autosub_purchase_success)
                        .setTitle(R.string.store_purchase_successful)
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch(WindowManager.BadTokenException ex)
            {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Store-specific code decides how subscription errors and subscription setup, with or without
     * a magazine, are handled.
     */
    public abstract void onSubscriptionError();
    public abstract void onSubscriptionSetup(SubsInfoAppData subInfo);
    public abstract void onSubscriptionMagazineSetup(SubsInfoAppData subInfo, Magazine magazine);

    /**
     * Closes progress in every case and shows the dialog only when showDialog is true;
     * onSubscriptionPurchased passes the purchase success flag as showDialog.
     */
    private void showSubscriptionSuccessIfNeeded(final Context context, final boolean showDialog) {
        DialogHelper.dismissProgress();

        if (showDialog) {
            showSubscriptionSuccessDialog(context);
        }
    }

    /**
     * Unlike the auto-subscription dialog, a window error while showing this dialog is not caught
     * here.
     */
    private void showSubscriptionSuccessDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.store_sub_purchase_success)
                .setTitle(R.string.store_purchase_successful)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the free or the paid success text. Continue shopping just closes the dialog, and go to
     * library opens the issue through the listener's download service. Any exception while
     * building or showing the dialog is printed and swallowed.
     */
    private void showIssuePurchaseDialog(final Context context, final Issue issue, boolean isFree) {
        try
        {
            DialogHelper.dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (isFree) {
                builder.setMessage(R.string.store_purchase_success_free)
                        .setTitle(R.string.store_free_successful);
            } else {
                builder.setMessage(R.string.store_purchase_success)
                        .setTitle(R.string.store_purchase_successful);
            }
            builder.setNegativeButton(this.context.getString(R.string.store_button_continue_shopping),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(this.context.getString(R.string.store_button_goto_library), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CoverImageLoader.openIssue(context, issue, listener.getDownloadService(), "Purchase Screen");
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
