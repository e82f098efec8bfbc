/*
 * Shows progress dialogs, alerts and toasts built from fixed string and drawable resources. Most
 * public dialog methods only choose a title, message, button labels and icon, then pass them to
 * one of six private builders: the simple alert, the text alert, the alert with extra info, and
 * the one-, two- and three-button dialogs. Only the progress dialog is remembered, in a static
 * field that showProgress and dismissProgress share across all callers. The builders return at
 * once on a null Context and drop any exception from building or showing, so a failed dialog is
 * simply not shown.
 */
package com.dorvavo.magclonerreader.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvavo.magclonerreader.AppResources;

public class DialogHelper {
	
    /**
     * Holds the one progress dialog currently tracked. It stays referenced after dismissal until
     * the next showProgress replaces it.
     */
    private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String message) {
		if (context == null) {
			return;
		}
		try {
			// Dismissing first means a second showProgress replaces the earlier dialog instead of
			// leaving it on screen with nothing pointing at it.
			dismissProgress();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			// Not cancelable, so the Back key cannot close it; only dismissProgress does.
			progressDialog.setCancelable(false);
						
			progressDialog.show();
		} catch (Exception e) {
			
		}
	}
	
	public static void showLoading(Context context) {
		// The string is read from context before showProgress's null check runs, so this method
		// needs a non-null Context.
		showProgress(context, context.getString(AppResources.StringRes.loading));
	}
	
	/**
	 * Does nothing when no progress dialog has been shown. An exception from dismiss is printed
	 * and ignored.
	 */
	public static void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showFetchFailed(Context context){
		DialogHelper.showSimpleAlert(AppResources.StringRes.fetch_failed_title, AppResources.StringRes.fetch_failed_message, context);
	}
	
	public static void showErrorDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.error_title, AppResources.StringRes.error_message, context);
	}
	
	public static void showErrorWithDetails(Context context, String errorDetails) {
		// The error details are added on a new line below the error_details_message text.
		showAlertWithInfo(AppResources.StringRes.error_title, AppResources.StringRes.error_details_message, context, errorDetails);
	}
	
	public static void showWarningDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.error_title, AppResources.StringRes.warning_message, context);
	}
	
	public static void showNoticeDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.notice_title, AppResources.StringRes.notice_message, context);
	}
	
	public static void showRetryDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.error_title, AppResources.StringRes.retry_message, context);
	}
		
	public static void showAlertDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.alert_title, AppResources.StringRes.alert_message, context);
	}
		
	public static void showConfirmDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		// One listener serves both buttons, so it must tell them apart by its which argument,
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		showTwoButtonDialog(context, AppResources.StringRes.confirm_title, AppResources.StringRes.confirm_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);	
	}

	public static void showYesNoDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.yes_no_title, AppResources.StringRes.yes_no_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	
	public static void showYesNoNeutralDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		// The same shared listener also receives DialogInterface.BUTTON_NEUTRAL for the third
		// button.
		showThreeButtonDialog(context, AppResources.StringRes.yes_no_title, AppResources.StringRes.yes_no_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, AppResources.StringRes.neutral_option, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	
	public static void showYesNoAlternativeDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showThreeButtonDialog(context, AppResources.StringRes.yes_no_title, AppResources.StringRes.yes_no_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, AppResources.StringRes.alternative_option, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	public static void showPromptDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showThreeButtonDialog(context, AppResources.StringRes.prompt_title, AppResources.StringRes.prompt_message, AppResources.StringRes.proceed, AppResources.StringRes.cancel, AppResources.StringRes.dismiss, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	


	public static void showOkCancelDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.ok_cancel_title, AppResources.StringRes.ok_cancel_message, AppResources.StringRes.proceed, AppResources.StringRes.dismiss, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	
	
	public static void showConfirmActionDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.confirm_action_title, AppResources.StringRes.confirm_action_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	

	public static void showIconDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.icon_dialog_title, AppResources.StringRes.icon_dialog_message, AppResources.StringRes.icon_dialog_positive, AppResources.StringRes.icon_dialog_negative, onClickListener, AppResources.DrawableRes.dialog_icon_alt);		
	}
	
	public static void showDismissDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.error_title, AppResources.StringRes.dismiss_message, context);
	}
	
	public static void showSyncNotice(Context context) {
		showSimpleAlert(AppResources.StringRes.sync_title, AppResources.StringRes.sync_message, context);
	}

	public static void showSubscribeNotice(Context context) {
		showSimpleAlert(AppResources.StringRes.alert_title, AppResources.StringRes.subscribe_message, context);
	}
	
	public static void showRetryNotice(Context context) {
		showSimpleAlert(AppResources.StringRes.alert_title, AppResources.StringRes.retry_message, context);
	}
	
	public static void showLimitNotice(Context context) {
		showSimpleAlert(AppResources.StringRes.alert_title, AppResources.StringRes.limit_message, context);
	}
	
	public static void showLimitToast(Context context) {
		// Toast.makeText takes the resource ID and resolves the text itself. Unlike the dialogs,
		// the toast methods have no null check or try block.
		Toast.makeText(context, AppResources.StringRes.limit_message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showInfoToast(Context context) {
		Toast.makeText(context, AppResources.StringRes.info_toast, Toast.LENGTH_SHORT).show();
	}
	
	public static void showStatusToast(Context context) {
		Toast.makeText(context, AppResources.StringRes.status_toast, Toast.LENGTH_SHORT).show();
	}

	public static void showResultToast(Context context) {
		Toast.makeText(context, AppResources.StringRes.result_toast, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongMessageToast(Context context) {
		Toast.makeText(context, AppResources.StringRes.long_message_toast, Toast.LENGTH_LONG).show();
	}
	
	public static void showOptionDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.option_title, AppResources.StringRes.option_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	
	public static void showConfirmRetryDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.confirm_retry_title, AppResources.StringRes.confirm_retry_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	public static void showBuyDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.purchase_title, AppResources.StringRes.buy_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}

	public static void showCancelDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.purchase_title, AppResources.StringRes.cancel_purchase_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	/**
	 * Ignores both arguments and shows nothing, so the listener is never called.
	 */
	public static void showNoOpDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		//nothing to do
	}

	public static void showSubscribeDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		showTwoButtonDialog(context, AppResources.StringRes.subscribe_dialog_title, AppResources.StringRes.subscribe_dialog_message, AppResources.StringRes.ok, AppResources.StringRes.cancel, onClickListener, AppResources.DrawableRes.dialog_icon);		
	}
	
	/**
	 * Builds an alert with a single OK button that only dismisses it. It is cancelable, so Back
	 * also closes it.
	 */
	private static void showSimpleAlert(int title, int message, Context context) {
		if (context == null) {
			return;
		}
		// Any exception from building or showing, for example a window token that is no longer
		// valid, is dropped and no alert appears.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage(message)
	               .setTitle(title)
	               .setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int arg1) {
	                   	dialog.dismiss();
	           	    }
	               })
	               .setCancelable(true);

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}
	
	
	/**
	 * Matches showSimpleAlert but takes already-resolved strings, which is what showAboutDialog
	 * passes in.
	 */
	private static void showSimpleTextAlert(String title, String message, Context context) {
		if (context == null) {
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage(message)
	               .setTitle(title)
	               .setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int arg1) {
	                   	dialog.dismiss();
	           	    }
	               })
	               .setCancelable(true);

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}
	
		private static void showAlertWithInfo(int title, int message, Context context, String additionalInfo) {
		if (context == null) {
			return;
		}
		try {
			// The message resource is resolved first so the extra text can be concatenated. A null
			// additionalInfo is appended as the word null, giving "message\nnull".
			String msg = context.getString(message);
			
			msg = msg + "\n" + additionalInfo;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage(msg)
	               .setTitle(title)
	               .setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int arg1) {
	                   	dialog.dismiss();
	           	    }
	               })
	               .setCancelable(true);

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * The caller's listener is the only button handler. With isCancelable false, as
	 * showActionDialog passes, Back does not close the dialog and the user must press the button.
	 */
	private static void showOneButtonDialog(Context context, int title, int message, int textResource, DialogInterface.OnClickListener onClickListener, boolean isCancelable) {
		if (context == null) {
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
	               .setTitle(title)
	               .setPositiveButton(textResource, onClickListener)
	               .setCancelable(isCancelable);
	        

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}

	/**
	 * Both buttons get the same listener. AlertDialog calls it with the button's which constant
	 * and then dismisses the dialog.
	 */
	private static void showTwoButtonDialog(Context context, int title, int message, int textResourcePositive, int textResourceNegative, DialogInterface.OnClickListener onClickListener, int imageResource) {
		if (context == null) {
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        
			builder.setMessage(message)
	               .setTitle(title)
	               .setIcon(imageResource)
	               .setPositiveButton(textResourcePositive, onClickListener)
	               .setNegativeButton(textResourceNegative, onClickListener)
	               .setCancelable(true);
	        

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Positive, negative and neutral buttons all share one listener, which tells them apart by
	 * which.
	 */
	private static void showThreeButtonDialog(Context context, int title, int message, int textResourcePositive, int textResourceNegative, int textResourceNeutral, DialogInterface.OnClickListener onClickListener, int imageResource) {
		if (context == null) {
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        
			builder.setMessage(message)
	               .setTitle(title)
	               .setIcon(imageResource)
	               .setPositiveButton(textResourcePositive, onClickListener)
	               .setNegativeButton(textResourceNegative, onClickListener)
	               .setNeutralButton(textResourceNeutral, onClickListener)
	               .setCancelable(true);
	        

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch(Exception e) {
			
		}
	}


	

	public static void showRetrieveDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.retrieve_title, AppResources.StringRes.retrieve_message, context);
	}
	
	
	public static void showSaveDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.save_title, AppResources.StringRes.save_message, context);
	}
	
	public static void showUpdateDialog(Context context) {
		showSimpleAlert(AppResources.StringRes.update_notice_title, AppResources.StringRes.update_notice_message, context);
	}
	
	public static void showNoConnectionToast(Context context) {
		Toast.makeText(context, AppResources.StringRes.no_connection, Toast.LENGTH_SHORT).show();
	}

		
	public static void showAboutDialog(Context context) {
		// Title and message are read from context here, before showSimpleTextAlert's null check,
		// so this method needs a non-null Context.
		showSimpleTextAlert(context.getString(AppResources.StringRes.about_title), context.getString(AppResources.StringRes.about_message), context);
	}
	
	public static void showActionDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		// Passes false so the action dialog can only be closed by pressing its single button.
		showOneButtonDialog(context, AppResources.StringRes.action_title, AppResources.StringRes.action_message, AppResources.StringRes.ok, onClickListener, false);	
	}
	
}
