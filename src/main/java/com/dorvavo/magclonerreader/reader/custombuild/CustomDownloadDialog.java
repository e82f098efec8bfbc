/*
 * Shows a dimmed dialog activity that follows the download of a custom edition of an issue, with
 * rotating status messages, a preview image and a percentage. On create it reads the issue from
 * saved state or the intent, builds a download manager whose callbacks hand out handlers that hold
 * the dialog weakly, and loads the custom issue on a background task. Once loaded, it starts the
 * custom download unless it is already running, loads the cover and refreshes progress. Each later
 * progress message repeats the refresh, and the finish message saves the cover and closes. The
 * download manager is registered only between resume and pause.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class CustomDownloadDialog extends BaseActivity {
	
	private static final String LOG_TAG = "CustomDownloadDialog";
	private static final int    ROTATION_INTERVAL_MS = 5000;

	/**
	 * Used both as the launching intent extra and as the saved state key, so a restored dialog
	 * reads the issue back the same way it was started.
	 */
	public static final  String EXTRA_ISSUE          = "mIssue";

	private TextView                messageView;
	private ImageView               coverView;
	private ProgressBar             progressBar;
	private TextView                percentView;
	private Context                 context;
	private DownloadManager         downloadManager;
	/**
	 * Holds this activity so the anonymous callbacks below can pass it to the handler
	 * constructors.
	 */
	private CustomDownloadDialog    dialog;
	private BitmapLoader            bitmapLoader;
	private Handler                 handler;
	private ImageRequest            coverRequest;
	private Issue             mIssue;
	private CustomIssue mCustomIssue;
	private ArrayList<String>       messages;
	private Random                  random;
	/**
	 * Built on the first refreshProgress and reused after that.
	 */
	private File                    cacheDir;
	/**
	 * Stays false until the custom issue has loaded, so the close button does not save a cover for
	 * a null mCustomIssue.
	 */
	private boolean                 pendingSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pendingSave = false;
		handler = new Handler();
		configureWindow();
		setContentView(AppResources.layout.dialog_custom_download);
		context = this;
		setFinishOnTouchOutside(true);
		dialog = this;
		if (savedInstanceState != null) {
			mIssue = savedInstanceState.getParcelable(EXTRA_ISSUE);
		} else {
			mIssue = getIntent().getParcelableExtra(EXTRA_ISSUE);
		}
		
		// Message rotation, the load task and the download manager all read mIssue, so without it
		// the activity closes at once.
		if (mIssue == null) {
			finish();
			return;
		}		
		
		// Each call returns a new handler that holds the dialog only through a weak reference, so
		// the download manager does not keep a destroyed dialog reachable. startDownloadIfNeeded
		// is empty because onIssueLoaded starts the download itself.
		downloadManager = new DownloadManager(new DownloadManager.DownloadCallbacks() {
			@Override
			public Handler getPageHandler() {
				return new ProgressHandler(dialog);
			}
			@Override
			public Handler getHideHandler() {
				return new FinishHandler(dialog);
			}
			@Override
			public void startDownloadIfNeeded() {}
		});

		// onPostExecute runs on the main thread only after onCreate returns, so the views bound on
		// the next line are set by the time onIssueLoaded uses them.
		new LoadIssueTask().execute();
		bindViews();
		startMessageRotation();
		//hide drop shadow
		getSupportActionBar().setElevation(0f);
	}

	private void startMessageRotation() {
		random = new Random();
		// Copies the string array resource into a list. For example, five entries give five
		// messages, or four for a custom-only issue.
		TypedArray messages = getResources().obtainTypedArray(AppResources.array.custom_download_messages);
		this.messages = new ArrayList<String>();
		for (int i = 0; i < messages.length(); i++) {
			this.messages.add(messages.getString(i));
		}
		
		// Custom-only issues drop the last message
		if (mIssue.isCustomOnly()) {
			this.messages.remove(this.messages.size() - 1);
		}
		
		// The TypedArray is recycled only after every string has been copied out.
		messages.recycle();
		// The first rotated message appears after 5 seconds. Until then the view shows whatever
		// text the layout gives it.
		handler.postDelayed(rotationTask, ROTATION_INTERVAL_MS);
	}

	private void bindViews() {
		bitmapLoader = new BitmapLoader();
		messageView = (TextView)findViewById(AppResources.id.custom_download_message);
		coverView = (ImageView)findViewById(AppResources.id.custom_download_cover);
		progressBar = (ProgressBar)findViewById(AppResources.id.custom_download_progress);
		percentView = (TextView)findViewById(AppResources.id.custom_download_percent);

		Button close = (Button)findViewById(AppResources.id.custom_download_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If saving the cover throws, the exception is printed, finish is skipped and the
				// dialog stays open.
				try {					
					if (pendingSave) {
						CoverImageLoader.saveCover(context, mCustomIssue, coverView, null);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created with the activity, before onCreate, but run only after startMessageRotation has
	 * filled messages and random.
	 */
	private Runnable rotationTask = new Runnable() {
		@Override
		public void run() {
			messageView.setText(messages.get(random.nextInt(messages.size())));
			// This reposts itself, so a new random message appears every 5 seconds until
			// onDestroy removes it.
			handler.postDelayed(rotationTask, ROTATION_INTERVAL_MS);
		}
	};
	private class LoadIssueTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... args) {
			return loadIssue(args);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onIssueLoaded(result);
		}

		/**
		 * Runs on the background thread and stores the result in the field that onIssueLoaded and
		 * refreshProgress later read on the main thread.
		 */
		protected Boolean loadIssue(Void... args) {
			mCustomIssue = fetchCustomIssue();
			return mCustomIssue != null;
		}

		private CustomIssue fetchCustomIssue() {
			CustomIssue result = null;
			try {
				// Any exception from the repository is printed and treated like a null result,
				// which makes onIssueLoaded finish the dialog.
				result = new CustomIssueRepository(context).fetchIssue(mIssue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onIssueLoaded(Boolean successful) {
			if (successful) {
				// Nothing else queues the custom edition: the dialog starts its download unless it
				// is already running.
				IssueDownloadService service = IssueDownloadService.getInstance(context);
				if (!service.getCustomIssueDownloader().isIssueIdDownloading(mIssue.getId())) {
					service.getCustomIssueDownloader().download(mCustomIssue, false);
				}
				loadCover();
				// The close button saves the cover from now on, as the custom issue it belongs to
				// is known.
				pendingSave = true;
				refreshProgress();
			} else {
				finish();
			}
		}
	}

	/**
	 * Cancels any earlier request first, so at most one cover request targets coverView. The
	 * low-resolution cover URL is used.
	 */
	private void loadCover() {
		try {
			ImageLoader loader = ImageLoader.getInstance(context);
			if (coverRequest != null) {
				coverRequest.cancel();
			}
			coverRequest = loader.loadImage(mIssue.getLowCoverUrl(), coverView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPreview(File imagePath) {
		// Replaces whatever coverView shows with the bitmap decoded from the given file.
		coverView.setImageBitmap(bitmapLoader.loadBitmap(imagePath, 2));
	}

	/**
	 * Shows the last file listed in the issue's custom/low directory as the preview, then sets the
	 * bar and label from countCustomPercent, for example 42 giving "42%". If the directory is
	 * missing or empty, the exception is printed and neither the preview nor the bar changes.
	 */
	public void refreshProgress() {
		try {
			if (cacheDir == null) {
				// The path is the issue path with "custom/low/" appended as text.
				cacheDir = new File(IssueFiles.getIssuePath(context, mCustomIssue.getIssue()) + "custom/low/");
			}
			File[] files = cacheDir.listFiles();
			showPreview(files[files.length - 1]);

			int percent = IssueFiles.countCustomPercent(context, mCustomIssue);
			progressBar.setProgress(percent);
			percentView.setText(percent + "%");

			DebugLog.verbose(LOG_TAG, context.getString(AppResources.StringRes.custom_download_file_count) + files.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On any message it saves the cover and closes the dialog, as long as the dialog has not been
	 * collected.
	 */
	private static class FinishHandler extends Handler {

		private WeakReference<CustomDownloadDialog> dialogRef;
		private FinishHandler(CustomDownloadDialog hostedDialog) {
			dialogRef = new WeakReference<CustomDownloadDialog>(hostedDialog);
		}

		@Override
		public void handleMessage(Message message) {
			if (dialogRef != null) {
				CustomDownloadDialog hostedDialog = dialogRef.get();
				if (hostedDialog != null) {
					CoverImageLoader.saveCover(hostedDialog.context, hostedDialog.mCustomIssue, hostedDialog.coverView, null);
					hostedDialog.finish();
				}
			}
		}
	}

	/**
	 * On any message it refreshes the preview and percentage of the dialog, if the dialog is still
	 * reachable.
	 */
	private static class ProgressHandler extends Handler {

		private WeakReference<CustomDownloadDialog> dialogRef;

		private ProgressHandler(CustomDownloadDialog hostedDialog) {
			dialogRef = new WeakReference<CustomDownloadDialog>(hostedDialog);
		}

		@Override
		public void handleMessage(Message message) {
			if (dialogRef != null) {
				CustomDownloadDialog hostedDialog = dialogRef.get();
				if (hostedDialog != null) {
					hostedDialog.refreshProgress();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null when onCreate returned early for a missing issue.
		if (downloadManager != null) {
			downloadManager.register(context);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (downloadManager != null) {
			downloadManager.unregister(context);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting rotation. The handler is created before any early return in
		// onCreate, so it is never null here.
		handler.removeCallbacks(rotationTask);
	}

	@Override
	protected void onSaveInstanceState(Bundle outStates) {
		// Writes the issue only when one was read, matching the null check in onCreate.
		if (mIssue != null) {
			outStates.putParcelable(EXTRA_ISSUE, mIssue);
		}
		super.onSaveInstanceState(outStates);
	}
	
	/**
	 * Sets the dialog width and dimming before the content view is set. Tablets use a fixed width.
	 * Phones use the screen width minus a side margin, so a 1080 px screen with a 64 px margin
	 * gives 1016 px.
	 */
	public void configureWindow() {
		WindowManager.LayoutParams windowLP = getWindow().getAttributes();

		if (AppUtils.isTablet(this)) {
			windowLP.width = getResources().getDimensionPixelSize(AppResources.dimen.dialog_width_tablet);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			windowLP.width = size.x - getResources().getDimensionPixelSize(AppResources.dimen.dialog_side_margin);
		}

		windowLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLP.alpha = 1.0f;
		windowLP.dimAmount = 0.7f;
		// Plain assignment replaces every flag the window already had with FLAG_DIM_BEHIND alone,
		// which makes dimAmount 0.7 take effect.
		windowLP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		getWindow().setAttributes(windowLP);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}
}
