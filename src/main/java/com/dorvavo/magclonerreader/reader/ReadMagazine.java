/*
 * Shows a magazine issue in a ViewPager, either one page per position or, in landscape double-page
 * mode, a cover followed by two-page spreads. onCreate reads the issue from the intent, builds one
 * PageView per position, wires the adapter, indicator and thumbnails, fetches the issue's
 * hyperlinks (pickers) and jumps to the requested or last-read page. Each page change shows
 * low-res images at once and posts loadPageTask, which passes the current position to a background
 * PageLoaderThread; that thread starts a HighResPageTask, which decodes and scales the high-res
 * images and applies them only if the pager still shows that position. Download events reach two
 * handlers that update progress, download state and page images. onPause recycles every image and
 * stops the loader, and onResume redraws the current page.
 */
package com.dorvavo.magclonerreader.reader;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.reader.adapters.ReaderPagerAdapter;
import com.dorvavo.magclonerreader.reader.adapters.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.base.BaseReader;
import com.dorvavo.magclonerreader.reader.interfaces.PageProvider;
import com.dorvavo.magclonerreader.reader.interfaces.PageScroller;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderLauncher;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.reader.layout.ReaderSession;
import com.dorvavo.magclonerreader.reader.model.DownloadState;
import com.dorvavo.magclonerreader.reader.model.ImageSlot;
import com.dorvavo.magclonerreader.reader.text.MenuHelper;
import com.dorvavo.magclonerreader.reader.text.PageUrlProvider;
import com.dorvavo.magclonerreader.reader.text.ReaderNavigator;
import com.dorvavo.magclonerreader.reader.text.TextReaderController;
import com.dorvavo.magclonerreader.reader.views.PageView;
import com.dorvavo.magclonerreader.search.SearchIssueUi;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.dorvavo.magclonerreader.util.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Magazine reader.
 */
public class ReadMagazine extends BaseReader implements PageProvider, PageScroller {

    protected static final String TAG = "ReadMagazine";

    /**
     * Value of the "page" extra when no page was requested; in double-page mode goToPage maps it
     * to the cover position.
     */
    public static final int NO_PAGE = -1;

    /**
     * Counts pager positions, not issue pages, so in double-page mode it is about half the page
     * count. Being static, it is shared by every instance of this class.
     */
    private static int totalPages;
    private PageUrlProvider pageUrlProvider;

    private ReaderCallbacks viewCallbacks;

    private PageScroller pageScroller;

    private ReaderPagerAdapter pagerAdapter;

    private MenuHelper menuHelper;

    private TextReaderController textReaderController;

    private ProgressBar progressBar;

    private DownloadProgressHandler pageHandler;

    /**
     * Starts from the pages already on disk and rises by one per download message; it is the basis
     * of the progress percent.
     */
    private int downloadedPageCount;

    /**
     * This activity, handed to the download handlers, which hold it only through a WeakReference.
     */
    private ReadMagazine readerActivity;

    private MenuItem orientationMenuItem;

    private DownloadManager downloadManager;

    /**
     * Starts as complete, so goToPage leaves the downloader alone until a download message
     * switches the state to DOWNLOADING.
     */
    private DownloadState downloadState = DownloadState.DOWNLOAD_COMPLETE;

    /**
     * Indexed by pager position. It is filled in computePageCount before the adapter exists, and
     * the download handler, showLowRes and the high-res task all look pages up by position here.
     */
    private ArrayList<PageView> pageViews;

    /**
     * Created with the activity, so tasks posted here run on the UI thread; removeCallbacks on it
     * cancels a load that has not yet run.
     */
    private Handler uiHandler = new Handler();

    /**
     * Reads the pager's current item when it runs, not when it is posted, so a post followed by a
     * quick swipe loads the page that is showing then.
     */
    private Runnable loadPageTask = new Runnable() {

        @Override
        public void run() {
            // A loader that has left its loop refuses the page, and a new loader takes it.
            if (pageLoader != null && pageLoader.isAlive() && pageLoader.enqueue(viewPager.getCurrentItem())) {
                DebugLog.verbose("Read Magazine", "Adding task for " + viewPager.getCurrentItem());
            } else {
                // Lowers the new thread to one below normal priority, overriding the minimum set
                // in its constructor.
                pageLoader = new PageLoaderThread();
                pageLoader.setPriority(Thread.NORM_PRIORITY - 1);
                DebugLog.verbose("Read Magazine", "Adding task for " + viewPager.getCurrentItem());
                // The page is queued before start so that the first pass of run finds a task and
                // does not end at once.
                pageLoader.enqueue(viewPager.getCurrentItem());
                pageLoader.start();
            }
        }
    };

    /**
     * Null until the first loadPageTask runs and again after releaseLoader; a new thread replaces
     * it whenever the old one has left its loop.
     */
    private PageLoaderThread pageLoader;

    /**
     * Stays null until the hyperlink request returns a non-empty list; getPickers hands it to
     * pages built later.
     */
    private ArrayList<Picker> pickers;

    @TargetApi(16)
    public static void launch(final Context context, final Issue issue, final int page, final View hero) {
        Intent intent = new Intent(context, ReadMagazine.class);
        intent.putExtra("issueobject", issue);
        intent.putExtra("page", page);
        if (DeviceInfo.isJellyBeanOrAbove() && hero != null) {
            context.startActivity(intent, AppUtils.createTransitionBundle(hero));
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.read_magazine);
        // Set before loadIssue because the download handlers created there take this reference.
        readerActivity = this;

        // Any exception while loading the issue closes the reader instead of leaving a half-built
        // screen.
        try {
            loadIssue(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void loadIssue(final Intent intent) {
        issue = intent.getParcelableExtra("issueobject");
        // NO_PAGE means no page was requested, so the last page read is used if the user chose
        // to return there.
        int jumpPage = intent.getIntExtra("page", NO_PAGE);

        IssueTracker.trackIssue(getApplicationContext(), issue);

        ReaderSession.begin(context, issue);

        // Seeds the count that DownloadProgressHandler increments, so the percent covers pages
        // downloaded in earlier sessions.
        downloadedPageCount = IssueFiles.countDownloadedPages(context, issue);

        if (jumpPage == NO_PAGE && PrefsStore.isReturnLast(context)) {
            jumpPage = PrefsStore.getLastPageRead(context, issue, false);
        }

        // currentPage holds a pager position, and none is current yet: the first onPageSelected
        // then does the whole setup of the page opened, and logs no switch from another page.
        currentPage = -1;

        // Stops the jump page from being read again from the activity's own intent.
        getIntent().removeExtra("page");

        viewCallbacks = this;
        pageScroller = this;
        pageUrlProvider = new PageUrlProvider(context, issue);
        // Must come before initViews: the adapter takes totalPages, and showLowRes and showPickers
        // index pageViews.
        computePageCount();
        initViews();
        // The request is asynchronous; its pickers reach the visible pages only when the response
        // arrives.
        requestHyperlinks();

        textReaderController = new TextReaderController(context, this, issue, viewPager);

        navigator = new ReaderNavigator(context, this, this, issue);
        menuHelper = new MenuHelper(context, this, issue, this);

        // Runs before downloadManager exists. This is only reached because downloadState is still
        // DOWNLOAD_COMPLETE, so goToPage skips the downloader.
        goToPage(jumpPage);

        // Register for downloader events
        downloadManager = new DownloadManager(new DownloadManager.DownloadCallbacks() {
            @Override
            public Handler getPageHandler() {
                // One progress handler is created lazily and then reused, while getHideHandler
                // builds a new handler on each call.
                if (pageHandler == null) {
                    pageHandler = new DownloadProgressHandler(readerActivity);
                }
                return pageHandler;
            }

            @Override
            public Handler getHideHandler() {
                return new HideProgressHandler(readerActivity);
            }

            @Override
            public void startDownloadIfNeeded() {
                // Starts a full download from page 0 only when the issue is under 100% on disk and
                // the downloader is not already fetching it.
                if (IssueFiles.countDownloadedPercent(context, issue) < 100 && !downloadManager.getService().getIssueDownloader().isDownloading(issue)) {
                    downloadManager.getService().getIssueDownloader().downloadFromPage(issue, false, 0);
                }
            }
        });

        AnalyticsTracker.trackScreen(context, "Read Issue - " + issue.getName(), true);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Search queries delivered to this running activity open the issue search screen instead
        // of replacing the reader.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            openSearch(query);
        } else {
            // Any intent other than a search restarts the reader with that intent through finish()
            // and startActivity().
            finish();
            startActivity(intent);
        }
    }

    private void requestHyperlinks() {

        // Errors are ignored, so a failed request just leaves the pages without pickers.
        MagazineApi.getInstance(context).fetchIssueHyperlinks(context, issue, new Response.Listener<GetIssueHyperlinks>() {
            @Override
            public void onResponse(GetIssueHyperlinks response) {
                // A null or empty list changes nothing, and pickers stays null.
                if (response != null && response.value != null && response.value.size() > 0) {
                    showPickers(response.value);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, false);

    }

    /**
     * Only the current position and its two neighbours get the pickers here, since those views are
     * the ones the pager has likely built; later pages read them through getPickers.
     */
    private void showPickers(ArrayList<Picker> pickerArray) {
        pickers = pickerArray;
        startAudioPickers(pickerArray);
        try {
            int page = viewPager.getCurrentItem();

            pageViews.get(page).setPickers(pickerArray);

            // The bounds checks keep the first and last positions from reaching past pageViews.
            if (page > 0) {
                pageViews.get(page - 1).setPickers(pickerArray);
            }
            if (page + 1 < totalPages) {
                pageViews.get(page + 1).setPickers(pickerArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In double-page mode an issue of 20 pages gives 20 / 2 + 1 = 11 positions: the cover alone,
     * then spreads of pages 1–2 up to 17–18, then page 19 alone.
     */
    private void computePageCount() {
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            totalPages = issue.getNumberOfPages() / 2 + 1;
        } else {
            totalPages = issue.getNumberOfPages();
        }

        // Create our views
        pageViews = new ArrayList<>();
        // Every position gets its PageView up front, and no view is ever created later.
        for (int i = 0; i < totalPages; i += 1) {
            pageViews.add(new PageView(context));
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        // Adapter
        pagerAdapter = new ReaderPagerAdapter(context, totalPages, this, stats, issue, viewCallbacks, pageScroller, viewPager,
                pageUrlProvider);
        viewPager.setAdapter(pagerAdapter);

        pageIndicator.setViewPager(viewPager);

        // The listener is set on the indicator, which is bound to the pager, so it sees each
        // selection the pager makes.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                DebugLog.verbose(TAG, "LastPage: " + currentPage + ", Position: " + position);
                // If we land on the current page, do not load anything on another thread.
                if (currentPage == position) {
                    DebugLog.verbose(TAG, "still on same page, don't reload");
                    return;
                }
                int fromPage = getPageForItem(currentPage);
                int newPage = getPageForItem(position);

                ReaderLauncher.recordPageSwitch(context, fromPage, newPage, issue, customIssue != null);

                // Remove page loader task if it hasn't started yet
                uiHandler.removeCallbacks(loadPageTask);

                // Release the high res images of the visible pages when the view moves
                for (int i = 0; i < 3; i++) {
                    PageView magPage = (PageView) viewPager.getChildAt(i);
                    if (magPage != null) {
                        magPage.clearHighRes();
                    }
                }

                //noinspection ResourceType
                uiHandler.postDelayed(loadPageTask, 0);

                // Low-res images appear immediately while the high-res load waits on the loader
                // thread.
                showLowRes(position);

                invalidateOptionsMenu();
                // The text controller works in page indexes, so a spread position is doubled:
                // position 3 becomes page 6.
                int page = position;
                if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
                    page *= 2;
                }
                textReaderController.onPageChanged(page);
                PrefsStore.setLastPageRead(context, issue, currentPageIndex(), false);
                // Records the page being left, so it must run before currentPage is updated on the
                // next line.
                recordPageRead(toPageNumber(currentPage));
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
                // Any drag or settle cancels the pending high-res load; the next onPageSelected
                // posts a fresh one.
                if (scrollState != ViewPager.SCROLL_STATE_IDLE) {

                    uiHandler.removeCallbacks(loadPageTask);

                    textReaderController.setTextModeItemVisible(false);
                }
            }
        });

        // Thumbnails
        thumbnailList.setAdapter(new ThumbnailAdapter(this, issue, new ThumbnailAdapter.ThumbnailListener() {
            @Override
            public void onThumbnailClick(int position) {
                goToPage(position);
            }
        }));

        progressBar = (ProgressBar) findViewById(AppResources.IdRes.download_progress);
        // The seek bar spans issue pages, not pager positions, so its range stays the same in both
        // layouts.
        pageSeekBar.setMax(issue.getNumberOfPages() - 1);
    }

    /**
     * Leaves a page that is already loaded alone, so the low-res images never replace high-res
     * ones.
     */
    private void showLowRes(int position) {
        PageView magPage = pageViews.get(position);
        if (magPage != null && !magPage.isLoaded()) {
            magPage.setLowResBitmaps(pageUrlProvider.getImage(ImageSlot.LEFT_LOW, position),
                                     pageUrlProvider.getImage(ImageSlot.RIGHT_LOW, position));
        }
    }

    /**
     * Returns the actual page number.
     * This needs to be calculated based on the current items and not the simple {@link ViewPager#getCurrentItem()} when in Landscape Mode
     *
     * @return Actual page
     */
    private int currentPageIndex() {
        int pageIndex;
        // Double-page: pager item 3 gives 3 * 2 - 1 = 5, and item 0, the cover alone, gives 0.
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            pageIndex = viewPager.getCurrentItem() * 2;

            if (pageIndex > 0) {
                pageIndex -= 1;
            }
        } else {
            pageIndex = viewPager.getCurrentItem();
        }

        return pageIndex;
    }

    /**
     * Takes a page index and turns it into a pager position before calling the base class, which
     * works in positions.
     */
    @Override
    public void goToPage(int page) {
        DebugLog.verbose(TAG, "Show Page: " + page);
        // The downloader is told the page index before it is mapped to a position.
        if (downloadState == DownloadState.DOWNLOADING) {
            try {
                downloadManager.getService().getIssueDownloader().deferPagesBefore(page);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        // Maps a page to its double-page position. Even p goes to p / 2 and odd p to p / 2 + 1, so
        // pages 1 and 2 both give position 1, and pages 3 and 4 give position 2; -1 (no page) gives
        // the cover.
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            if (page <= 0 || page % 2 == 0) {
                page = Math.abs(page / 2);
            } else {
                page = Math.abs(page / 2) + 1;
            }
        }

        DebugLog.verbose(TAG, "Show Page (after modification: " + page);

        // Reset the scale of the visible pages
        for (int i = 0; i < 3; i++) {
            try {
                PageView magPage = (PageView) viewPager.getChildAt(i);
                if (magPage != null) {
                    magPage.setScale(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The text controller takes the first page of the spread in double-page mode, as from
        // onPageSelected.
        textReaderController.onPageChanged(PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE ? page * 2 : page);
        super.goToPage(page);

        //noinspection ResourceType
        uiHandler.postDelayed(loadPageTask, 0);

        hidePickerPanel();

        if (navigator != null) {
            navigator.updateNavigation();
        }
    }

    /**
     * Shrinks images larger than MAX_TEXTURE_SIZE on either side while keeping their aspect ratio;
     * a 3000×1500 bitmap gives ratios 1.465 and 0.732, uses 1.465, and becomes 2048×1024. Null
     * input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        if (bitmap.getWidth() > MAX_TEXTURE_SIZE || bitmap.getHeight() > MAX_TEXTURE_SIZE) {
            Log.v(TAG, "Resizing bitmap to be max texture size");
            // Need to make the bitmap fit into a max texture size
            float widthRatio = ((float) bitmap.getWidth()) / MAX_TEXTURE_SIZE;
            float heightRatio = ((float) bitmap.getHeight()) / MAX_TEXTURE_SIZE;
            // Determine the best ratio to use. We need it to be the maximum value so we always get a value smaller than MAX_TEXTURE_SIZE
            float ratio = Math.max(widthRatio, heightRatio);

            int newWidth = (int) (((float) bitmap.getWidth()) / ratio);
            int newHeight = (int) (((float) bitmap.getHeight()) / ratio);

            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

    /**
     * Holds one slot, key 0, so a newer request replaces one that has not been taken yet. The
     * thread ends on the first pass that finds the slot empty, or once a stop is requested.
     */
    private class PageLoaderThread extends Thread {

        private SparseArray<PageTask> taskQueue;

        /**
         * Set by releaseLoader and checked only at the top of each pass, so a pass already running
         * still finishes.
         */
        public boolean stopRequested;

        /**
         * Guarded by the thread's lock. It becomes true when a pass finds no task, and from then
         * on enqueue refuses new pages.
         */
        private boolean finished;

        /**
         * Starts at minimum priority; loadPageTask raises it right after creating the thread.
         */
        public PageLoaderThread() {
            setPriority(Thread.MIN_PRIORITY);
        }

        public void requestStop() {
            stopRequested = true;
        }

        /**
         * Called on the UI thread while run takes from the queue on this one, so both hold the
         * thread's lock. Returns false once run has found the queue empty and is ending.
         */
        public synchronized boolean enqueue(int pageIndex) {
            if (finished) {
                return false;
            }
            if (taskQueue == null) {
                taskQueue = new SparseArray<>();
            }

            // Overwrites any page still waiting in slot 0, so only the latest requested position
            // is loaded.
            taskQueue.put(0, new PageTask(pageIndex));
            return true;
        }

        @Override
        public void run() {
            super.run();

            while (!stopRequested) {

                // The slot is emptied as the task is taken, so a request enqueued while this one
                // is handled stays for the next pass.
                final PageTask pageTask;
                synchronized (this) {
                    pageTask = taskQueue.get(0);
                    taskQueue.remove(0);
                    finished = pageTask == null;
                }
                if (finished) {
                    break;
                }

                // A request for a position that is no longer current is dropped. This thread does
                // no decoding itself; it only starts the task, and does so from the UI thread.
                if (pageTask.pageIndex == viewPager.getCurrentItem()) {

                    // Only load the page if it is still the current one
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            HighResPageTask task = new HighResPageTask(pageTask.pageIndex);

                            try {
                                // If the thread pool rejects the task, the serial executor gets it
                                // instead. Any other failure is dropped, and the page keeps its
                                // low-res images.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            } catch (RejectedExecutionException e) {
                                try {
                                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                                } catch (Exception e1) {
                                }
                            } catch (Exception e1) {
                            }

                        }
                    });
                }
            }
        }

        private class PageTask {

            private int pageIndex;

            public PageTask(int pageIndex) {
                this.pageIndex = pageIndex;
            }

        }
    }

    /**
     * A raw AsyncTask: loadBitmaps runs on a worker thread, and showLoadedBitmaps then runs on the
     * UI thread with its result.
     */
    private class HighResPageTask extends AsyncTask {

        private int pageIndex;

        private Bitmap leftBitmap;

        private Bitmap rightBitmap;

        public HighResPageTask(int pageIndex) {
            this.pageIndex = pageIndex;
            leftBitmap = null;
            rightBitmap = null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmaps((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadedBitmaps((Boolean) result);
        }

        protected Boolean loadBitmaps(Void... arg0) {
            if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
                // A spread needs both halves, left and right, at high resolution.
                leftBitmap = scaleBitmap(pageUrlProvider.getImage(ImageSlot.LEFT_HIGH, pageIndex));

                rightBitmap = scaleBitmap(pageUrlProvider.getImage(ImageSlot.RIGHT_HIGH, pageIndex));
            } else {
                // In single-page mode only one slot is filled: even positions go to the right
                // image and odd ones to the left, so the cover at position 0 takes the right slot.
                if (pageIndex % 2 == 0) {
                    rightBitmap = scaleBitmap(pageUrlProvider.getImage(ImageSlot.RIGHT_HIGH, pageIndex));
                } else {
                    leftBitmap = scaleBitmap(pageUrlProvider.getImage(ImageSlot.LEFT_HIGH, pageIndex));
                }
            }
            // The result is true even when an image is missing, since scaleBitmap passes a null
            // image through.
            return true;
        }

        protected void showLoadedBitmaps(Boolean result) {
            super.onPostExecute(result);
            try {
                // Images decoded for a position that has since been left are not shown.
                if (result && pageIndex == viewPager.getCurrentItem()) {
                    PageView magPage = pageViews.get(pageIndex);
                    if (magPage != null) {
                        magPage.setHighResBitmaps(leftBitmap, rightBitmap);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by the download handler for a freshly downloaded page; the task still applies its
     * images only if that position is current.
     */
    private void loadHighResPage(int pageIndex) {
        new HighResPageTask(pageIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Page used when a search result comes back without a "page" extra.
     */
    private static final int DEFAULT_PAGE = 0;

    public static final float MAX_TEXTURE_SIZE = 2048;

    /**
     * Holds the activity weakly so that pending messages do not keep it alive. On a message it
     * sets PAUSED if the issue is under 100% on disk, and otherwise DOWNLOAD_COMPLETE.
     */
    private static class HideProgressHandler extends Handler {

        private WeakReference<ReadMagazine> activityRef;

        private HideProgressHandler(ReadMagazine activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                // A download that ends short of the whole issue was stopped (Wi-Fi lost) and
                // waits to be resumed.
                ReadMagazine activity = activityRef.get();
                activity.setDownloadState(IssueFiles.countDownloadedPercent(activity.context, activity.issue) < 100
                        ? DownloadState.PAUSED : DownloadState.DOWNLOAD_COMPLETE);
            }
        }
    }

    /**
     * Receives one message per downloaded page. It updates the count, the percent and the state,
     * then refreshes that page's images and the thumbnails.
     */
    private static class DownloadProgressHandler extends Handler {

        private WeakReference<ReadMagazine> activityRef;

        private DownloadProgressHandler(ReadMagazine activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {

            Bundle data = msg.getData();

            try {
                // Messages for any other issue being downloaded are ignored.
                int downloadingIssueId = data.getInt("issueid");
                if (downloadingIssueId == activityRef.get().issue.getId()) {
                    int page = msg.getData().getInt("page");
                    if (activityRef != null) {
                        ReadMagazine activity = activityRef.get();
                        if (activity != null) {

                            activity.downloadedPageCount++;

                            // For an issue of 40 pages with 10 downloaded, the percent is 100 / 40
                            // × 10 = 25.
                            final int percent = (int) (100 / ((double) activity.issue.getNumberOfPages()) * activity.downloadedPageCount);
                            activity.setDownloadState(DownloadState.DOWNLOADING);
                            activity.progressBar.setIndeterminate(false);
                            activity.progressBar.setProgress(percent);
                            // Reaching the page count switches straight from DOWNLOADING to
                            // complete, which hides the bar and the menu item.
                            if (activity.downloadedPageCount >= activity.issue.getNumberOfPages()) {
                                activity.setDownloadState(DownloadState.DOWNLOAD_COMPLETE);
                            }

                            // Convert the downloaded page to a pager position in the double page layout
                            if (PageLayout.getLayoutMode(activity.context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
                                if (page % 2 == 0) {
                                    page = Math.abs(page / 2);
                                } else {
                                    page = Math.abs(page / 2) + 1;
                                }
                            }
                            // Low-res images are set at once, then a high-res task is started for
                            // the same position.
                            PageView magPage = activity.pageViews.get(page);
                            if (magPage != null) {
                                magPage.setLowResBitmaps(activity.pageUrlProvider.getImage(ImageSlot.LEFT_LOW, page),
                                                         activity.pageUrlProvider.getImage(ImageSlot.RIGHT_LOW, page));
                                activity.loadHighResPage(page);
                            }

                            activity.thumbnailList.getAdapter().notifyDataSetChanged();

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (stats != null) {
            stats.trackIssueOpened(issue.getName(),
                    issue.getTitleId(),
                    getResources().getConfiguration(),
                    issue.getId(),
                    false);
        }

        hideBars();
        if (downloadManager != null) {
            // Download events are received only while the reader is in the foreground; onPause
            // unregisters them.
            downloadManager.register(context);
        }

        // onPause recycled the page images: the page showing is drawn again, low-res now and
        // high-res from loadPageTask.
        showLowRes(viewPager.getCurrentItem());
        uiHandler.postDelayed(loadPageTask, 0);
    }

    @Override
    public void onPageMove(int moveToPage) {
        // 0 moves one position forward and 1 moves one back; any other value does nothing.
        switch (moveToPage) {
            case 0:
                pageIndicator.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 1:
                pageIndicator.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
        }
    }

    /**
     * Populate our menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Contents / Index
        MenuItem menuContents = menu.findItem(AppResources.IdRes.menu_contents);
        if (menuContents != null && menuHelper != null) {
            menuHelper.attachMenuItem(menuContents);
        }

        // Page layout
        orientationMenuItem = menu.findItem(AppResources.IdRes.menu_layout);
        // The layout item is hidden in portrait; onPrepareOptionsMenu sets its icon for the two
        // landscape modes.
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.PORTRAIT) {
            orientationMenuItem.setVisible(false);
        }

        textReaderController.bindMenuItem(menu);

        // Share this page is this reader's share.
        menu.findItem(AppResources.id.menu_share).setVisible(false);

        // Options
        optionsItem = menu.findItem(AppResources.IdRes.menu_download);
        // Hidden until setDownloadState shows it. Until this line has run, setDownloadState
        // changes nothing, not even downloadState.
        optionsItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Issues that do not allow search lose the search item each time the menu is prepared.
        if (issue != null && !issue.isAllowSearch()) {
            menu.removeItem(AppResources.IdRes.menu_search);
        }

        textReaderController.refresh();

        // Set the correct icon
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            orientationMenuItem.setIcon(AppResources.DrawableRes.ic_layout_double_page);
        } else if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_SINGLE_PAGE) {
            orientationMenuItem.setIcon(AppResources.DrawableRes.ic_layout_single_page);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The text-mode controller gets the first chance to handle every item.
        if (textReaderController.handleMenuItem(item)) {
            return true;
        }
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == AppResources.IdRes.menu_download) {
            toggleDownload();
        } else if (itemId == AppResources.IdRes.menu_search) {
            onSearchRequested();
        } else if (itemId == AppResources.IdRes.menu_share_page) {

            // Build the file name for the page being viewed
            File file = new File(IssueFiles.getIssuePath(context, issue) + "low/"
                                         + IssueFiles.pageFileName4(currentPageIndex()));
            Bitmap bitmap = new BitmapLoader().loadBitmap(file, 1);
            ShareHelper.shareIssueWithImage(context, issue, bitmap);

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appSearchData = new Bundle();
        appSearchData.putParcelable("issue", issue);
        startSearch(null, false, appSearchData, false);
        // The system search UI is opened here; its query comes back through onNewIntent as
        // ACTION_SEARCH.
        return false;
    }

    private void openSearch(final String query) {
        Intent intent = new Intent(context, SearchIssueUi.class);
        intent.putExtra(SearchManager.QUERY, query);
        intent.putExtra("issue", issue);
        // The search screen reports a chosen page through onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 carries a page; every other result is ignored.
        if (resultCode == 1) {
            // The page is a page index, and goToPage maps it to a spread in double-page mode.
            int page = data.getIntExtra("page", DEFAULT_PAGE);
            // Goto Page for specific search result
            goToPage(page);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Frees every page's images while the reader is hidden; onResume redraws only the current
        // position.
        for (PageView mp : pageViews) {
            mp.recycle();
        }

        if (downloadManager != null) {
            downloadManager.unregister(context);
        }

        // Records the last selected page as read and the page now showing as open, both as 1-based
        // numbers from toPageNumber.
        recordPageRead(toPageNumber(currentPage));
        recordPageOpen(toPageNumber(viewPager.getCurrentItem()));

        stats.dispatchPendingEvents();

        // Stops the loader and clears every pending post, including loadPageTask, so nothing loads
        // while the reader is paused.
        releaseLoader();
    }

    private void releaseLoader() {

        // Dropping the reference makes the next loadPageTask build a new thread, while the old one
        // ends after its current pass.
        if (pageLoader != null) {
            pageLoader.requestStop();
            pageLoader = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadManager != null) {
            downloadManager.unregister(context);
        }
    }

    /**
     * Turn a view pager position to a "page" number based on the current layout
     */
    private int toPageNumber(int position) {
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            position *= 2;
            if (position == 0) {
                position = 1;
            }
        } else {
            position += 1;
        }
        return position;
    }

    /**
     * Pause or resume the issue download.
     */
    private void toggleDownload() {
        // The state, and with it the menu item, changes before the downloader is called, so the UI
        // flips even if that call throws.
        if (downloadState == DownloadState.DOWNLOADING) {
            setDownloadState(DownloadState.PAUSED);
            try {
                downloadManager.getService().getIssueDownloader().pause();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        } else if (downloadState == DownloadState.PAUSED) {
            setDownloadState(DownloadState.DOWNLOADING);
            try {
                // Resumes from the downloader's own count, with the current pager position passed
                // as the starting point.
                downloadManager.getService().getIssueDownloader().resume(issue, downloadManager.getService().getIssueDownloader().getDownloadedCount(),
                                                                   viewPager.getCurrentItem());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set the download state and update the progress bar and menu item to match.
     */
    private void setDownloadState(final DownloadState state) {
        if (optionsItem != null) {
            downloadState = state;
            switch (downloadState) {
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    optionsItem.setIcon(AppResources.DrawableRes.ic_download_pause);
                    optionsItem.setTitle(AppResources.StringRes.pause_download);
                    optionsItem.setVisible(true);
                    break;
                case PAUSED:
                    progressBar.setVisibility(View.VISIBLE);
                    optionsItem.setIcon(AppResources.DrawableRes.ic_download_resume);
                    optionsItem.setTitle(AppResources.StringRes.resume_download);
                    optionsItem.setVisible(true);
                    break;
                case DOWNLOAD_COMPLETE:
                    progressBar.setVisibility(View.GONE);
                    optionsItem.setVisible(false);
                    break;
            }
        }
    }

    @Override
    public PageView getPageView(int pageIndex) {
        // Looked up by pager position, not by page index.
        return pageViews.get(pageIndex);
    }

    @Override
    public ArrayList<Picker> getPickers() {
        return pickers;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (navigator != null) {
            navigator.populateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public ThumbnailAdapter getThumbnailAdapter() {
        return (ThumbnailAdapter) thumbnailList.getAdapter();
    }

    /**
     * The base class handles taps when the picker panel is up or the navigator is active.
     * Otherwise this reader gets the tap through onReaderTouch only if no child page is zoomed,
     * and anything it does not consume falls back to the base class.
     */
    @Override
    public void onReaderTap(MotionEvent event, int width, int height) {

        // Check for audio picker visibility
        if (isPickerPanelShown() || pickerPanel.getVisibility() != View.GONE || navigator.isNavigating()) {
            super.onReaderTap(event, width, height);
            return;
        }

        // Only handle the tap when none of the visible pages is scaled
        PageView magPage = (PageView) viewPager.getChildAt(0);
        if (magPage != null && magPage.getScale() == 1) {
            magPage = (PageView) viewPager.getChildAt(1);
            if (magPage != null) {

                if (magPage.getScale() == 1) {
                    magPage = (PageView) viewPager.getChildAt(2);
                    if (magPage != null) {
                        if (magPage.getScale() == 1) {
                            if (onReaderTouch(event, width, height)) {
                                return;
                            }
                        }
                    } else {
                        if (onReaderTouch(event, width, height)) {
                            return;
                        }
                    }
                }
            } else {
                if (onReaderTouch(event, width, height)) {
                    return;
                }
            }
        }

        super.onReaderTap(event, width, height);
    }
}
