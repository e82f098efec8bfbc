/*
 * Base reader activity that manages the action bar, a bottom bar with page thumbnails and a seek
 * bar, the picker panel and immersive system UI, and acts on taps on interactive page regions
 * (pickers). issue or customIssue must be set before initViews, since both are read there.
 * initViews binds the views, makes the seek bar and thumbnail list follow each other, and starts
 * with the bars hidden. Bar state and system UI move together: hideBars also enters immersive
 * mode, and a system UI listener calls showBars or hideBars when the user reveals the system bars;
 * that listener is muted from onPause until a second after onResume. Picker taps are dispatched by
 * link type to a browser, a page jump, a gallery, video, audio, the dialer or email, with
 * analytics recorded through stats.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.reader.picker.AudioPickerView;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.reader.text.ReaderNavigator;
import com.dorvavo.magclonerreader.reader.views.CustomViewPager;
import com.dorvavo.magclonerreader.reader.views.ReversibleSeekBar;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

@SuppressLint("Registered")
public class BaseReader extends BaseActivity implements ReaderCallbacks {

    private static final String TAG = "BaseReader";

    protected LinearLayout pickerPanel;
    protected LinearLayout bottomBar;
    protected ReversibleSeekBar pageSeekBar;
    protected UnderlinePageIndicator pageIndicator;
    /**
     * Static, so every instance of this class shares one pager reference, and the latest initViews
     * call sets it.
     */
    protected static CustomViewPager viewPager;
    protected RecyclerView thumbnailList;
    protected Issue issue;
    /**
     * Non-null marks a custom build issue. That turns off RTL reversal and the double-page page
     * arithmetic, and it is passed to every analytics call as a flag.
     */
    protected CustomIssue customIssue;
    protected AnalyticsLogger stats;
    protected Context context;
    protected MenuItem optionsItem;
    protected int currentPage;
    protected ReaderNavigator navigator;
    /**
     * Set once startAudioPickers finds at least one audio picker; it controls whether the audio
     * menu item is shown.
     */
    protected boolean hasAudioPicker;
    private Animation showPickerAnim;
    private Animation hidePickerAnim;
    private ActionBar actionBar;
    private LinearLayoutManager thumbnailLayoutManager;
    private AudioPickerView audioPicker;
    private Animation showBarAnim;
    private Animation hideBarAnim;
    private FrameLayout audioContainer;
    private MenuItem audioMenuItem;
    /**
     * Never reset after onCreate, so each pause reports the total seconds since creation.
     */
    private long startTimeMillis;
    /**
     * Unlike startTimeMillis, this restarts on every recordPageRead call.
     */
    private long pageStartMillis;
    /**
     * Gate for the system UI listener; cleared in onPause and set again one second after onResume.
     */
    private boolean systemUiListening = true;
    private View decorView;
    private ShareActionProvider shareProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Tablets that cannot use the newer system UI flags fall back to the window fullscreen
        // flag, which hides the status bar for the life of the window.
        if (AppUtils.isTablet(context)) {
            if (!DeviceInfo.supportsSystemUiFlags()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        stats = AppUtils.getAnalyticsLogger(context);
        startTimeMillis = pageStartMillis = System.currentTimeMillis();

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // Return if not allowed to change (i.e. just paused or resumed)
                if (!systemUiListening || !DeviceInfo.supportsSystemUiFlags()) {
                    return;
                }

                // The navigation flag decides: when it is clear, the user has revealed the system
                // bars, so the reader bars are shown to match.
                boolean visible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                if (!visible) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        visible = (visibility & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0;
                    }
                }

                DebugLog.verbose(TAG, "SystemUi: " + visible);

                if (visible) {
                    showBars();
                } else {
                    hideBars();
                }
            }
        });
    }

    protected void initViews() {
        setupActionBar();

        audioContainer = (FrameLayout) findViewById(AppResources.id.audio_container);

        viewPager = (CustomViewPager) findViewById(AppResources.id.reader_pager);

        // Runs onLayoutReady once, on the first layout pass when the pager has real dimensions,
        // then unregisters itself. The older removal method is used before Jelly Bean, where the
        // newer one does not exist.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onLayoutReady();

                if (DeviceInfo.isJellyBeanOrAbove()) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
                }
            }
        });

        pageIndicator = (UnderlinePageIndicator) findViewById(AppResources.id.page_indicator);

        bottomBar = (LinearLayout) findViewById(AppResources.id.bottom_bar);
        // Tapping the area behind the thumbnails dismisses the bars and re-enters immersive mode.
        findViewById(AppResources.id.thumbnails_background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideBars();
                hideSystemUi();
            }
        });

        thumbnailList = (RecyclerView) findViewById(AppResources.id.thumbnail_list);

        setupThumbnails();

        showBarAnim = AnimationUtils.loadAnimation(context, AppResources.anim.show_bar);
        hideBarAnim = AnimationUtils.loadAnimation(context, AppResources.anim.hide_bar);
        // The bar is marked GONE only when the hide animation ends, so it stays VISIBLE during the
        // slide-out and toggleBars still treats it as shown.
        hideBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }
        });

        showPickerAnim = AnimationUtils.loadAnimation(this, AppResources.anim.show_picker_panel);
        hidePickerAnim = AnimationUtils.loadAnimation(this, AppResources.anim.hide_picker_panel);

        pageSeekBar = (ReversibleSeekBar) findViewById(AppResources.id.page_seek_bar);
        // Reversed only for a regular issue marked RTL; whenever customIssue is null, issue must
        // already be set here.
        pageSeekBar.setReversed(customIssue == null && issue.getIsRtl());

        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {

                // Only user drags move the thumbnails. The scroll listener's programmatic
                // setProgress reports fromUser as false, so the two controls do not drive each
                // other in a loop.
                if (fromUser) {
                    thumbnailList.scrollToPosition(progress);
                }
            }
        });

        pickerPanel = (LinearLayout) findViewById(AppResources.id.picker_panel);

        hideBars();
    }

    private void setupThumbnails() {

        thumbnailList.setHasFixedSize(true);
        thumbnailLayoutManager = new LinearLayoutManager(this);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Same RTL rule as the seek bar, so thumbnails and seek bar run in the same direction.
        thumbnailLayoutManager.setReverseLayout(customIssue == null
                && issue.getIsRtl());
        thumbnailList.setLayoutManager(thumbnailLayoutManager);

        thumbnailList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last first-visible position pushed to the seek bar, starting at 0. The seek bar is
            // updated only when the leading thumbnail changes.
            public int lastPosition;

            @Override
            public void onScrollStateChanged(
                    RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pos = thumbnailLayoutManager.findFirstVisibleItemPosition();
                if (pos != lastPosition) {
                    pageSeekBar.setProgress(pos);
                    lastPosition = pos;
                }
            }
        });
    }

    /**
     * Shows the up arrow without the home icon. The title is the issue name, or the title name
     * plus the issue name when the app name resource equals one specific value and a title name
     * exists. The logo flag replaces the title with the logo and blanks the text. actionBar must
     * be set here before showBars or hideBars run.
     */
    public void setupActionBar() {
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.actionbar_background));

        if (issue != null) {
            if (getString(AppResources.string.app_name).equals("Pocketmags") && issue.getTitleName() != null) {
                actionBar.setTitle(issue.getTitleName() + " | " + issue.getName());
            } else {
                actionBar.setTitle(issue.getName());
            }
        }

        if (context.getResources().getBoolean(AppResources.bool.show_actionbar_logo)) {
            actionBar.setIcon(AppResources.drawable.actionbar_logo);
            actionBar.setTitle("");
        }
    }

    /**
     * Hook called once after the pager's first layout; it does nothing here.
     */
    protected void onLayoutReady() {
    }

    /**
     * bottomBar visibility is the single record of whether the bars are shown. Only the show path
     * restores the system bars, because hideBars handles system UI itself.
     */
    protected void toggleBars() {

        if (bottomBar.getVisibility() == View.GONE) {
            showBars();
            showSystemUi();
        } else {
            hideBars();
        }
    }

    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        // if the system supports it, keep a stable layout behind the visible
        // system bars.
        if (DeviceInfo.supportsSystemUiFlags()) {

            if (decorView != null) {
                // Layout flags alone keep the content laid out as if the bars were hidden, so
                // revealing them overlays the page instead of resizing it.
                decorView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }

        } else {
            // Older systems, we do this differently...

            if (viewPager != null) {
                // Before those flags existed, this only restores the normal system bars.
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }
    }

    @SuppressLint("InlinedApi")
    protected void hideSystemUi() {

        // if the system supports it, then set the "Lean Back" immersive mode.
        if (DeviceInfo.supportsSystemUiFlags()) {

            if (decorView != null) {
                // Adds the hide and immersive flags on top of the same layout flags, so the layout
                // does not jump when switching between shown and hidden.
                decorView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);

            }

        } else {
            // Older systems, we do this differently...

            if (viewPager != null) {
                // Older devices only dim the system bars.
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }

        }

    }

    private void showBars() {

        if (!actionBar.isShowing()) {
            actionBar.show();
        }

        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showBarAnim);

            // Work out how many thumbnails we need to include to land on the
            // right page
            int gotoPage = viewPager.getCurrentItem();
            // In double-page landscape for regular issues, pager item n covers pages 2n-1 and 2n,
            // so item 3 becomes 5. Item 0 gives -1 and is clamped to the cover, 0. The result goes
            // through issue.getPageNumber before it positions the thumbnails and seek bar.
            if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE && customIssue == null) {
                gotoPage = (gotoPage * 2) - 1;
            }
            if (gotoPage < 0) {
                gotoPage = 0;
            }
            thumbnailList.scrollToPosition(issue.getPageNumber(gotoPage));
            pageSeekBar.setProgress(issue.getPageNumber(gotoPage));

            // Showing the bars closes the picker panel and the navigator, so only one overlay is
            // open at a time.
            hidePickerPanel();
            if (navigator != null) {
                navigator.close();
            }

        }
    }

    protected void hideBars() {
        // Immersive mode is reapplied even when the bars are already hidden. The animation starts
        // only if the bar is not already GONE.
        hideSystemUi();

        if (actionBar.isShowing()) {
            actionBar.hide();
        }

        if (bottomBar.getVisibility() != View.GONE) {
            bottomBar.startAnimation(hideBarAnim);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu action is handed to the navigator; returning false leaves normal menu
        // processing to continue.
        if (navigator != null) {
            navigator.handleContextItem();
        }
        return false;
    }

    private void showPickerPanel() {

        if (pickerPanel != null) {
            pickerPanel.setVisibility(View.VISIBLE);
            pickerPanel.startAnimation(showPickerAnim);
        }
    }

    protected void hidePickerPanel() {

        // Requires the panel to be VISIBLE, so repeated calls neither replay the hide animation
        // nor touch a panel that was never shown.
        if (pickerPanel != null && pickerPanel.getVisibility() == View.VISIBLE) {
            pickerPanel.setVisibility(View.GONE);
            pickerPanel.startAnimation(hidePickerAnim);
        }

    }

    protected void showHowToIfNeeded(boolean forceShow) {

        // The seen flag is stored separately for custom and regular issues, and a custom issue
        // gets the retrieve dialog instead of the notice dialog. forceShow, used by the how-to
        // menu item, bypasses the flag.
        boolean hasSeenHowTo = PrefsStore.hasSeenHowToRead(context, customIssue != null);
        if (!hasSeenHowTo || forceShow) {

            if (customIssue == null) {
                DialogHelper.showNoticeDialog(this);
            } else {
                DialogHelper.showRetrieveDialog(this);
            }

            PrefsStore.setHowToReadSeen(context, true, customIssue != null);
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes the innermost overlay first: the picker panel, then the navigator, and only
        // then the activity.
        if (pickerPanel != null && pickerPanel.getVisibility() == View.VISIBLE) {
            hidePickerPanel();
        } else {
            if (navigator != null && navigator.isOpen()) {
                navigator.close();

            } else {
                super.onBackPressed();
            }
        }
    }

    protected void goToPage(int page) {

        // Any open bars are hidden before the jump.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBars();
        }

        // The jump goes through pageIndicator and is skipped when the pager is already on that
        // item.
        if (viewPager.getCurrentItem() != page) {
            DebugLog.verbose(TAG, "setCurrentItem: " + page);
            pageIndicator.setCurrentItem(page);
        }
    }

    @Override
    public void onReaderTap(MotionEvent e, int screenWidth, int screenHeight) {
        // Bars toggle only when neither the picker panel nor the navigator is open. Both are
        // closed afterwards either way, so a tap while an overlay is open just dismisses it.
        if ((pickerPanel == null || pickerPanel.getVisibility() == View.GONE) && (navigator == null || !navigator.isOpen())) {
            toggleBars();
        }

        hidePickerPanel();

        if (navigator != null) {
            navigator.close();
        }
    }

    @Override
    public void onPickerClick(Picker picker, int page, View view) {

        // While bottomBar is visible, a picker tap only toggles the bars and does not follow the
        // link.
        if (isPickerPanelShown()) {
            toggleBars();
        } else {

            // Any exception from a link type, such as a page name with no digits, is printed and
            // dropped, and the reader carries on.
            try{
                switch (picker.LinkTypeId) {
                    case 1: // hyperlink

                        Uri uri = Uri.parse(picker.Hyperlink);
                        Intent ext = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(ext);

                        stats.trackHyperlinkClicked(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);

                        break;

                    case 2: // link to page

                        // Page names are treated as 1-based for regular issues and used as-is for
                        // custom ones. For example, "Page 12" strips to 12 and goes to item 11 for
                        // a regular issue, or 12 for a custom one.
                        int pageModifier = -1;

                        if (customIssue != null) {
                            pageModifier = 0;
                        }

                        goToPage(Integer.valueOf(picker.Name.replaceAll("\\D+", "")) + pageModifier);

                        break;

                    case 8:

                        // A visible single-image hotspot is only hidden on tap and no gallery
                        // opens. A non-expandable picker acts like a tap on the page and returns
                        // before analytics.
                        if (picker.IsHotSpot && picker.isHotSpotVisible && picker.ListIssueGalleryImageAppData.size() == 1) {
                            picker.isHotSpotVisible = false;
                            break;
                        } else if (picker.isNonExpandable()) {
                            onReaderTap(null, 0, 0);
                            return;
                        }

                        PickerActivity.startAtPage(context, issue, picker, page, customIssue != null, view);

                        stats.trackGalleryExpanded(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);
                        break;

                    case 4: // video

                        VideoPlayer.start(context, issue, picker);

                        stats.trackVideoViewed(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);

                        break;

                    case 256: // audio
                        // Plays this audio picker, or toggles play and pause if it is already
                        // current. Nothing happens unless startAudioPickers has set up the player.
                        toggleAudioPicker(picker);

                        stats.trackAudioPlayed(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);

                        break;

                    case 128: // phone number
                        String phoneNo = picker.Hyperlink.replace("http://", "");

                        Intent iDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));

                        startActivity(iDial);
                        break;

                    case 32: // email address

                        String email = picker.Hyperlink.replace("http://", "");
                        // Sends an ACTION_SEND intent with the address in EXTRA_EMAIL, shown
                        // through a chooser; this case logs the hyperlink analytics event.
                        Intent iEmail = new Intent(Intent.ACTION_SEND);
                        iEmail.setType("plain/text");
                        iEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        this.startActivity(Intent.createChooser(iEmail, "Send email..."));

                        stats.trackHyperlinkClicked(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);

                        break;

                    case 4096:
                        // Opens the picker activity without a start page and logs the tap as a
                        // hyperlink click.
                        PickerActivity.start(context, issue, picker, customIssue != null);

                        stats.trackHyperlinkClicked(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);
                        break;

                    default:
                        break;
                }

            }catch (Exception e){
                //Not much we can do if this happens
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAudioPickerPlay(Picker picker, int seekTo) {
        // Hands playback, starting at seekTo, to the video player activity.
        VideoPlayer.startAt(context, issue, picker, seekTo);

        stats.trackAudioPlayed(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), picker.Id, customIssue != null);
    }

    @Override
    public boolean isPickerPanelShown() {
        // Reports bottomBar visibility, which onPickerClick uses to choose between toggling the
        // bars and following a link.
        return (bottomBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Hook for subclasses; returning false here means the touch is not consumed.
     */
    protected boolean onReaderTouch(MotionEvent e, int screenWidth, int screenHeight) {
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Mutes the system UI listener so visibility changes caused by pausing do not toggle the
        // bars.
        systemUiListening = false;

        try{
            // Whole seconds since onCreate, truncated. Any analytics exception is swallowed, so
            // pausing always goes on to stop audio.
            long readTime = (System.currentTimeMillis() - startTimeMillis) / 1000;
            stats.trackIssueReadTime(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), readTime, customIssue != null);
        } catch(Exception e){
            // analytics failures are ignored
        }


        if (audioPicker != null) {
            audioPicker.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enters immersive mode on return. The listener is still muted, so the flag change this
        // causes is ignored.
        hideSystemUi();

        // Only react to system UI changes again after a short delay

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                systemUiListening = true;
            }
        }, 1000);
    }

    protected void recordPageRead(int page) {

        // Skipped when pageStartMillis is not positive. Durations are truncated to whole seconds
        // and logged only above 5: 12000 ms logs 12, while 5999 ms gives 5 and is dropped. The
        // page timer restarts either way.
        if (pageStartMillis > 0) {
            long pageReadTime = (System.currentTimeMillis() - pageStartMillis) / 1000;

            if (pageReadTime > 5) {
                stats.trackPageReadTime(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), page, pageReadTime, customIssue != null);
            }

            pageStartMillis = System.currentTimeMillis();
        }

    }

    protected void recordPageOpen(int page) {
        stats.trackPageClosed(issue.getTitleId(), getResources().getConfiguration(), issue.getId(), page, customIssue != null);
    }

    public void startAudioPickers(ArrayList<Picker> pickers) {

        // Pull out only the audio pickers
        ArrayList<Picker> audioPickers = new ArrayList<Picker>();
        // Link type 256 is the audio type that onPickerClick also matches.
        for (Picker item : pickers) {
            if (item.LinkTypeId == 256) {
                audioPickers.add(item);
            }
        }

        // With no audio pickers nothing is created, and the audio menu item stays hidden.
        if (audioPickers.size() > 0) {
            try{
                hasAudioPicker = true;
                // Rebuilds the menu so onPrepareOptionsMenu can show the audio item.
                invalidateOptionsMenu();

                audioPicker = new AudioPickerView(context, audioContainer);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        17.0F);
                audioPicker.setLayoutParams(lp);
                audioContainer.addView(audioPicker);

                // init runs after the view is attached to audioContainer, and the pickers are set
                // last.
                audioPicker.init();

                audioPicker.setPickers(audioPickers, issue);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void toggleAudioPicker(Picker picker) {
        if (hasAudioPicker && audioPicker != null) {
            if (!audioPicker.isCurrentPicker(picker)) {
                audioPicker.playPicker(picker);
            } else {
                audioPicker.togglePlayer();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(AppResources.menu.reader, menu);
        audioMenuItem = menu.findItem(AppResources.id.menu_audio);
        // Visibility is applied when the menu is created and again on every prepare, because audio
        // pickers may be found after the menu exists.
        audioMenuItem.setVisible(hasAudioPicker);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (audioMenuItem != null) {
            audioMenuItem.setVisible(hasAudioPicker);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

            handled = true;
        } else if (id == AppResources.id.menu_first_page) {
            goToPage(0);
            handled = true;
        } else if (id == AppResources.id.menu_pickers) {

            // toggleBars flips the bar state before the picker panel opens, so bars that were open
            // are hidden.
            toggleBars();
            showPickerPanel();

            handled = true;
        } else if (id == AppResources.id.menu_navigator || id == AppResources.id.menu_bookmarks) {

            toggleBars();
            if (navigator != null) {
                navigator.open();
            }

            handled = true;
        } else if (id == AppResources.id.menu_how_to) {

            toggleBars();
            showHowToIfNeeded(true);

            handled = true;
        } else if (id == AppResources.id.menu_double_page || id == AppResources.IdRes.menu_layout) {

            // Flips the double-page landscape preference and restarts the activity with its
            // original intent, so the layout mode is read again everywhere.
            boolean doublepage = PrefsStore.isDoublePageLandscape(context);
            PrefsStore.setDoublePageLandscape(context, !doublepage);

            Intent restartIntent = getIntent();
            finish();
            startActivity(restartIntent);

            handled = true;
        } else if (id == AppResources.id.menu_audio) {

            toggleBars();
            // Pauses or resumes the current audio picker.
            audioPicker.togglePlayer();

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;

    }

    /**
     * Double-page landscape applies only to regular issues: item 3 shows pages 5 and 6 and gives 5,
     * and item 0, the cover alone, gives 0. Otherwise the item is returned unchanged.
     */
    public int getPageForItem(int currentItem) {

        int currentPage;

        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE && customIssue == null) {

            currentPage = currentItem * 2;
            if (currentPage > 0) {
                currentPage--;
            }
        } else {
            currentPage = currentItem;
        }
        return currentPage;
    }

}
