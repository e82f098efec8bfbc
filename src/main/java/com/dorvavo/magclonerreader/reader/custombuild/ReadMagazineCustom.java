/*
 * Shows a custom-built issue as a horizontal ViewPager with one item per scroll page. Each item is
 * a ScrollPageView wrapped in a LinearLayout. launch passes only the issue; onCreate reloads the
 * custom issue from the repository, fixes orientation, and prepares the thumbnails, seek bar and
 * start page. Once layout is ready, the pager adapter is attached. pageLayouts is shared by the
 * adapter, the page-change listener and the picker handling. It holds only the wrappers the
 * adapter has created and not yet destroyed, so every loop over it reaches just the live pages.
 * Picker clicks either jump to a page and sub-page, or flip hotspot visibility across the whole
 * issue and then redraw the live pages.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.reader.adapters.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.base.BaseReader;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderLauncher;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.reader.layout.ReaderSession;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;

import java.util.ArrayList;

public class ReadMagazineCustom extends BaseReader {

    /**
     * Page the reader opens on: the saved last-read page when the return-to-last preference is
     * set, otherwise 0. The adapter activates it directly the first time it is instantiated.
     */
    public int initialPage;

    private Magazine magazine;

    /**
     * Added to in instantiateItem and removed from in destroyItem, so it mirrors the wrappers the
     * pager currently holds.
     */
    private ArrayList<LinearLayout> pageLayouts;

    private PageAdapter pageAdapter;

    /**
     * Wait between selecting a page and activating it. A newer selection inside this window
     * cancels the pending activation.
     */
    private static final long PAGE_DELAY_MS = 750;

    /**
     * Makes sure the adapter's direct activation of initialPage happens once. Later re-creations
     * of that page rely on onPageSelected instead.
     */
    private boolean initialPageShown = false;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * This activity, handed to every ScrollPageView the adapter binds.
     */
    private ReaderCallbacks readerCallback;


    /**
     * Does nothing when the custom issue or its issue is null. Only the issue travels in the
     * intent, under the same "issueobject" key onCreate reads. A transition bundle is used only
     * when the device supports it and a view is given.
     */
    @TargetApi(16)
    public static void launch(Context context, CustomIssue customIssue, View view) {
        if(customIssue == null || customIssue.getIssue() == null) return;
        Intent intent = new Intent(context, ReadMagazineCustom.class);
        intent.putExtra("issueobject", customIssue.getIssue());
        if(DeviceInfo.supportsTransitions() && view != null) {
            context.startActivity(intent, AppUtils.createTransitionBundle(view));
        }
        else {
            context.startActivity(intent);
        }
    }

    @Override
    @TargetApi(9)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_read_magazine_custom);

        // Read under the same key launch writes, so both places must agree on it.
        issue = getIntent().getParcelableExtra("issueobject");
        IssueTracker.trackIssue(getApplicationContext(), issue);

        ReaderSession.begin(context, issue);

        magazine = new Magazine(getString(AppResources.StringRes.custom_magazine_name), getString(AppResources.StringRes.custom_magazine_title), "", "", 0, "", "", "", "", "");

        // The custom issue is looked up again from the issue. If none is found, the activity
        // finishes before any views are set up, so later code can rely on customIssue being
        // non-null.
        customIssue = new CustomIssueRepository(context).getCustomIssue(issue);

        if (customIssue == null) {
            finish();
            return;
        }

        //Check if landscape
        if (customIssue.isLandscape()) {
            // Landscape issues are always forced to sensor landscape. Portrait ones are locked
            // only when AppUtils.shouldLockPortrait says so, and otherwise orientation is left
            // free.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (AppUtils.shouldLockPortrait(context)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        // Views are initialised before setupScrollPages, which configures thumbnailList and
        // pageSeekBar.
        initViews();

        setupScrollPages();

        AnalyticsTracker.trackScreen(context, "Read Custom Issue - " + issue.getName(), true);
    }

    private void setupScrollPages() {
        if (customIssue != null) {

            // Stored here so the adapter can pass it to each page it binds.
            readerCallback = this;

            // The list must exist before the adapter instantiates its first item, which happens
            // only after onLayoutReady.
            pageLayouts = new ArrayList<LinearLayout>();

            // A thumbnail tap jumps through goToPage using the thumbnail's position.
            thumbnailList.setAdapter(new ThumbnailAdapter(this, customIssue, new ThumbnailAdapter.ThumbnailListener() {
                @Override
                public void onThumbnailClick(int position) {
                    goToPage(position);
                }
            }));

            // The seek bar range counts scroll pages, not sub-pages, from 0 to the last index.
            pageSeekBar.setMax(customIssue.getScrollPages().size() - 1);

            // Reads with the same true flag that onPageSelected uses when saving. For example,
            // leaving the issue on scroll page 3 reopens it at 3.
            if (PrefsStore.isReturnLast(context)) {
                initialPage = PrefsStore.getLastPageRead(context, issue, true);
            } else {
                initialPage = 0;
            }

            // currentPage starts at initialPage so the first page switch is recorded from the
            // right page.
            currentPage = initialPage;

            // The hyperlink request is asynchronous. Only a non-null response with a non-null
            // value starts the audio pickers, and errors are ignored.
            loadHyperlinks();
        }
    }

    private void loadHyperlinks() {
        MagazineApi.getInstance(context).fetchIssueHyperlinks(context, customIssue.getIssue(), new Response.Listener<GetIssueHyperlinks>() {
            @Override
            public void onResponse(GetIssueHyperlinks response) {
                if (response != null && response.value != null) {
                    startAudioPickers(response.value);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, true, false);
    }

    @Override
    protected void onLayoutReady() {
        // The adapter is created only now because computeMargin divides by the pager's width and
        // height, which are meaningful only after layout.
        setupPageListener();
    }

    private void setupPageListener() {
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        // Set on the indicator, which passes the pager's events on, so its underline keeps following.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int oldPageNumber = getPageForItem(ReadMagazineCustom.this.currentPage);
                int newPageNumber = getPageForItem(position);
                ReaderLauncher.recordPageSwitch(context, oldPageNumber, newPageNumber, issue, customIssue != null);
                // Lets the pager intercept touches again, in case a page had disallowed it.
                viewPager.requestDisallowInterceptTouchEvent(false);
                // Saves the new position as the last page read, with the same flag used when
                // loading it.
                PrefsStore.setLastPageRead(context, issue, position, true);
                // Stops animations on every attached child. A child that cannot be cast, or fails,
                // is printed and skipped so the rest still stop.
                int childCount = viewPager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    try {
                        LinearLayout pager = (LinearLayout) viewPager.getChildAt(i);
                        ScrollPageView page = (ScrollPageView) pager.getChildAt(0);
                        if (page != null) {
                            page.stopPageAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //We don't want to do anything here, just carry on
                    }
                }

                try {
                    // Clears any activation still pending from an earlier selection. For example,
                    // swiping to 2 and then to 3 within 750 ms activates only page 3.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageLayouts is read when the runnable fires, so a page destroyed in
                            // the meantime is not activated.
                            for (LinearLayout item : pageLayouts) {
                                ScrollPageView page = (ScrollPageView) item.getChildAt(0);
                                if(page.pageIndex == position) {
                                    page.activate();
                                    break;
                                }
                            }
                        }
                    }, PAGE_DELAY_MS);

                    // The animation starts at once, while activation waits for the delay.
                    for (LinearLayout item : pageLayouts) {
                        ScrollPageView page = (ScrollPageView) item.getChildAt(0);
                        if (page.pageIndex == position) {
                            page.startPageAnimation();
                            break;
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // The page being left is recorded before currentPage moves on, so this order
                // matters.
                recordPageRead(currentPage);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Runs after the listener is attached, so moving to initialPage goes through
        // onPageSelected.
        pageIndicator.setCurrentItem(initialPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Resets touch interception on return, as onPageSelected does.
            viewPager.requestDisallowInterceptTouchEvent(false);
        }
        if(stats != null) {
            stats.trackIssueOpened(issue.getName(), issue.getTitleId(), getResources().getConfiguration(), issue.getId(), true);
        }
    }

    @Override
    public void onReaderTap(MotionEvent e, int aWidth, int aHeight) {
        // The base tap handling is skipped only when onReaderTouch consumes the tap. Because of
        // short-circuiting, onReaderTouch is not called at all while the picker panel is shown or
        // when the event is null.
        if(isPickerPanelShown() || e == null || !onReaderTouch(e, aWidth, aHeight)) {
            super.onReaderTap(e, aWidth, aHeight);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides entries this reader does not offer. If one findItem returns null, the exception is
        // printed and the items after it keep their visibility.
        try {
            menu.findItem(AppResources.id.menu_search).setVisible(false);
            menu.findItem(AppResources.id.menu_contents).setVisible(false);
            menu.findItem(AppResources.id.menu_bookmarks).setVisible(false);
            menu.findItem(AppResources.id.menu_text_view).setVisible(false);
            menu.findItem(AppResources.id.menu_thumbnails).setVisible(false);
            menu.findItem(AppResources.id.menu_navigator).setVisible(false);
            menu.findItem(AppResources.IdRes.menu_share_page).setVisible(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPickerClick(Picker picker, int position, View anchor) {

        // Link type 2 names a target page: its digits give the page and its letters give a
        // sub-page. For "12b", goToPage(12) is called, the suffix is "b", and subPage is 1. A
        // suffix of "a" gives 0 and causes no scroll.
        if(picker.LinkTypeId == 2) {
            goToPage(Integer.valueOf(picker.Name.replaceAll("\\D+", "")));
            // Every digit is stripped and the rest is lowercased, and only its first character is
            // used below.
            String suffix = picker.Name.replaceAll("\\d", "").toLowerCase();

        // A letter suffix selects a sub-page inside the current scroll page
        if(!suffix.equals("")) {
                char letter = suffix.charAt(0);
                int subPage = letter - 'a';
                if(subPage != 0) {
                    for (LinearLayout l : pageLayouts) {
                        ScrollPageView view = (ScrollPageView) l.getChildAt(0);
                        // Looks up the wrapper whose pageIndex equals the pager's current item.
                        if (view.pageIndex == viewPager.getCurrentItem()) {
                            view.scrollToIndex(subPage);
                            break;
                        }
                    }
                }
            }

            // Page links skip the base handling and the hotspot refresh.
            return;
        }

        // Every other link type goes through the base handling first, and then has its visibility
        // state updated here.
        super.onPickerClick(picker, position, anchor);

        switch(picker.LinkTypeId) {
            // Only the picker whose Id equals PickerElementId acts. If full-screen, it opens a
            // video (type 4) or a picker activity (512 or 8); otherwise its hotspot is toggled.
            // Every other picker in the issue is hidden.
            case 2048:
                for (CustomScrollPage page : customIssue.getScrollPages()) {
                    for(CustomPage subPage : page.getCustomPages()) {
                        for (Picker pick : subPage.getPicker()) {
                            if (pick.Id == picker.PickerElementId) {
                                if(pick.IsFullScreenHotSpot()) {
                                    if(pick.LinkTypeId == 4) {
                                        VideoPlayer.startAt(context, customIssue.getIssue(), pick, 0);
                                    } else if(pick.LinkTypeId == 512 || pick.LinkTypeId == 8) {
                                        PickerActivity.startAtPage(context, customIssue.getIssue(), pick, 0, true, anchor);
                                    }
                                } else {
                                    pick.isHotSpotVisible = !pick.isHotSpotVisible;
                                }
                            } else {
                                pick.isHotSpotVisible = false;
                            }
                        }
                    }
                }
                break;
            case 32768:
                // Each listed overlay id is toggled wherever it appears in the issue, and pickers
                // not listed are left unchanged.
                for(int overlayPickerId : picker.ListOverlayItems) {
                    for (CustomScrollPage page : customIssue.getScrollPages()) {
                        for(CustomPage subPage : page.getCustomPages()) {
                            for (Picker pick : subPage.getPicker()) {
                                if (pick.Id == overlayPickerId) {
                                    pick.isHotSpotVisible = !pick.isHotSpotVisible;
                                }
                            }
                        }
                    }
                }
                break;
            case 65536:
                // Finds the overlay's parent by OverlayParentId. The break leaves only the
                // innermost loop, so the search continues and the last match in the issue is the
                // one kept.
                Picker clickedPicker = null;
                for (CustomScrollPage page : customIssue.getScrollPages()) {
                    for(CustomPage subPage : page.getCustomPages()) {
                        for (Picker pick : subPage.getPicker()) {
                            if(pick.Id == picker.OverlayParentId){
                                clickedPicker = pick;
                                break;
                            }
                        }
                    }
                }

                // A 2048 parent hides the clicked picker, and a 32768 parent hides every overlay
                // it lists. Any other parent, or none found, changes nothing.
                if(clickedPicker != null) {
                    if(clickedPicker.LinkTypeId == 2048) {
                        for (CustomScrollPage page : customIssue.getScrollPages()) {
                            for(CustomPage subPage : page.getCustomPages()) {
                                for (Picker pick : subPage.getPicker()) {
                                    if (pick.Id == picker.PickerElementId) {
                                        pick.isHotSpotVisible = false;
                                    }
                                }
                            }
                        }
                    } else if(clickedPicker.LinkTypeId == 32768) {

                        for (int overlayPickerId : clickedPicker.ListOverlayItems) {
                            for (CustomScrollPage page : customIssue.getScrollPages()) {
                                for(CustomPage subPage : page.getCustomPages()) {
                                    for (Picker pick : subPage.getPicker()) {
                                        if (pick.Id == overlayPickerId) {
                                            pick.isHotSpotVisible = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                break;
            default:

                break;
        }

        // Hotspot visibility changed above is redrawn on every live page. Per-page errors are
        // printed and the loop does not continue past them.
        try {
            for(LinearLayout l : pageLayouts) {
                ScrollPageView scrollViewPage = (ScrollPageView)l.getChildAt(0);
                if(scrollViewPage != null) {
                    scrollViewPage.refreshHotspots();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the current page as both read and open, then pauses every attached page.
        recordPageRead(currentPage);
        recordPageOpen(currentPage);
        pausePages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share is handled here, and every other item falls through to the base reader.
        if (id == AppResources.id.menu_share) {
            ShareHelper.shareIssue(context, issue);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void pausePages() {
        // Calls pause on each attached child. A child that fails is printed and skipped.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                LinearLayout pager = (LinearLayout) viewPager.getChildAt(i);
                ScrollPageView page = (ScrollPageView) pager.getChildAt(0);
                if(page != null) {
                    page.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
                //We don't want to do anything here, just carry on
            }
        }
    }


    /**
     * Keys each item by its LinearLayout wrapper, which isViewFromObject compares by identity.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View collection, int position, Object view) {
            LinearLayout lin = (LinearLayout) view;
            ScrollPageView page = (ScrollPageView)lin.getChildAt(0);
            // The page is released before its wrapper leaves the pager and pageLayouts, so later
            // loops never reach a released page.
            page.release();
            ((ViewPager) collection).removeView(lin);
            pageLayouts.remove(lin);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One pager item per scroll page, so sub-pages are not counted.
            return customIssue.getScrollPages().size();
        }

        @Override
        public Object instantiateItem(View collection, final int p) {

            final LinearLayout lin = new LinearLayout(context);
            lin.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final ScrollPageView scrollPage = new ScrollPageView(context);
            // p becomes the page's pageIndex, which the listener and the page-link handling match
            // against pager positions.
            scrollPage.bind(customIssue.getScrollPages().get(p), customIssue, viewPager, readerCallback, p, stats);

            if(!initialPageShown && p == initialPage) {
                initialPageShown = true;
                scrollPage.activate();
                scrollPage.startPageAnimation();
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // Because && binds tighter than ||, the test is (portrait layout and a jump page) or a
            // scroll page with exactly one sub-page. Such pages get centring margins and no
            // overscroll.
            if(PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.PORTRAIT &&
                    customIssue.getScrollPages().get(p).getIsJump() ||
                    customIssue.getScrollPages().get(p).getCustomPages().size() == 1) {
                lp.setMargins(0, computeMargin(), 0, computeMargin());
                scrollPage.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            scrollPage.setLayoutParams(lp);
            lin.addView(scrollPage);
            pageLayouts.add(lin);

            ((ViewPager) collection).addView(lin, 0);
            return lin;
        }

        // Vertical margin that centres the fitted page image inside the pager
        private int computeMargin() {
            // Image size depends on resolution and orientation. Landscape swaps the width and
            // height used for portrait.
            int imageWidth, imageHeight;

            if (AppUtils.getImageResolution(context) == AppUtils.ImageResolution.HIGHRES) {
                imageWidth = customIssue.isLandscape() ? 2008 : 1536;
                imageHeight = customIssue.isLandscape() ? 1536 : 2008;
            } else {
                imageWidth = customIssue.isLandscape() ? 1004 : 768;
                imageHeight = customIssue.isLandscape() ? 768 : 1004;
            }

            float xf = (float) imageWidth / (float) viewPager.getWidth();
            float yf = (float) imageHeight / (float) viewPager.getHeight();

            // The larger ratio scales the image to fit both dimensions. For a 1536x2008 image in a
            // 1080x1920 pager, xf is about 1.422 and yf about 1.046, so s is 1.422 and fh is 1411.
            float s = Math.max(xf, yf);

            int fh = (int) (imageHeight / s);
            // Continuing that example, (1920 - 1411) / 2 gives a 254 margin above and below. When
            // the fitted height fills the pager, the margin is 0.
            return (viewPager.getHeight() > fh) ? (viewPager.getHeight() - fh) / 2 : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }
}
