/*
 * Opens ReadMagazine on issue 1012, which setUp downloads through ReaderTestSupport, and checks
 * what the reader shows and hands on. It looks at the ViewPager's current item, the pixel colours
 * drawn and the intents started, and at what is stored in LastReadIssue, BookmarkDatabase and
 * TextArticleStore. Activities are built with Robolectric controllers. ReaderTestSupport.draw
 * returns a Bitmap of the screen, whose pixels native graphics mode makes real. Asynchronous work
 * such as link and article fetches and downloads is awaited with DownloadTestSupport.waitFor,
 * which idles the main looper until its condition holds, or for at most 20 seconds.
 */
package com.dorvavo.magclonerreader.reader;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.reader.history.LastReadIssue;
import com.dorvavo.magclonerreader.reader.views.PageView;
import com.dorvavo.magclonerreader.search.SearchIssueUi;
import com.dorvavo.magclonerreader.textReaderUi.TextArticleStore;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderActivity;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.IssueFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader on an issue downloaded from the server stand-in (1012: six pages, links of every
 * kind, text-mode articles on pages 1-3 and 4-5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadMagazineTest {

    private Application context;
    private Issue issue;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        issue = ReaderTestSupport.downloadIssue(context, 1012);
    }

    private ReadMagazine open(Intent intent) {
        // setup() takes the activity through create, start and resume, and the draw that follows
        // happens before any test reads its views.
        ActivityController<ReadMagazine> controller = Robolectric.buildActivity(ReadMagazine.class, intent).setup();
        ReaderTestSupport.draw(controller.get());
        return controller.get();
    }

    private ReadMagazine open(int page) {
        // Leaving out the page extra lets the reader choose the page itself, as the reopening
        // tests rely on.
        return open(new Intent(context, ReadMagazine.class).putExtra("issueobject", issue).putExtra("page", page));
    }

    /** The colour the server draws page p of the issue in. */
    private int pageColour(int page) {
        // The hue comes from (id * 37 + page * 53) mod 360 with fixed saturation and brightness;
        // for issue 1012, page 3 gives 37444 + 159 = 37603, which is 163 degrees, and page 2 gives
        // 110 degrees.
        return java.awt.Color.HSBtoRGB(((issue.getId() * 37 + page * 53) % 360) / 360f, 0.45f, 0.9f) | 0xFF000000;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        DownloadTestSupport.waitFor(condition);
    }

    @Test
    public void opensAtTheGivenPageShowingItThenAtTheLastPageRead() throws Exception {
        // A bare Activity plays the library; openIssue starts the reader from it, and the started
        // intent is built into a real ReadMagazine.
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        CoverImageLoader.openIssue(library, issue, IssueDownloadService.getInstance(context), 3, "test");
        ReadMagazine reader = open(shadowOf(library).getNextStartedActivity());
        assertEquals(3, reader.getViewPager().getCurrentItem());
        Bitmap screen = ReaderTestSupport.draw(reader);
        // The centre pixel checks that page 3's content was drawn, and not just that the pager
        // index is 3.
        assertEquals(pageColour(3), screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));

        reader.getViewPager().setCurrentItem(4);
        // Finishing after moving to page 4 stores the issue as the last one read, and the reopen
        // without a page extra must land on 4.
        reader.finish();
        assertEquals(issue.getId(), LastReadIssue.load(context).getId());
        ReadMagazine again = open(new Intent(context, ReadMagazine.class).putExtra("issueobject", issue));
        assertEquals(4, again.getViewPager().getCurrentItem());
    }

    @Test
    public void theLibraryReopensAnIssueAtTheLastPageRead() throws Exception {
        // Finishing on page 5 records it; the openIssue overload without a page then has to reopen
        // the reader there.
        open(5).finish();
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        CoverImageLoader.openIssue(library, issue, IssueDownloadService.getInstance(context), "test");
        assertEquals(5, open(shadowOf(library).getNextStartedActivity()).getViewPager().getCurrentItem());
    }

    @Test
    public void thePageIsDrawnAgainAfterComingBack() throws Exception {
        ActivityController<ReadMagazine> controller = Robolectric.buildActivity(ReadMagazine.class,
                new Intent(context, ReadMagazine.class).putExtra("issueobject", issue).putExtra("page", 2)).setup();
        // A full round trip through pause, stop, restart, start and resume, after which the page
        // has to be drawn again with page 2's colour.
        controller.pause().stop().restart().start().resume();
        Bitmap screen = ReaderTestSupport.draw(controller.get());
        assertEquals(pageColour(2), screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void wifiLostMidDownloadStopsItForTheReaderToResume() throws Exception {
        // Only 1012 is downloaded in setUp, and this test starts no download itself, so the
        // percent rising above 0 comes from opening the reader on 1013.
        final Issue partial = DownloadTestSupport.fetchIssue(context, 1013);
        ActivityController<ReadMagazine> controller = Robolectric.buildActivity(ReadMagazine.class,
                new Intent(context, ReadMagazine.class).putExtra("issueobject", partial)).setup();
        final PrintIssueDownload downloader = IssueDownloadService.getInstance(context).getIssueDownloader();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IssueFiles.countDownloadedPercent(context, partial) > 0;
            }
        });
        // off to the gallery while the Wi-Fi goes
        controller.pause();
        // A null active network means no connection at all; the downloader must then stop on its
        // own.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !downloader.isDownloading(partial);
            }
        });
        controller.resume();
        // The menu is read after resume, and the item is polled until it shows with the
        // resume_download title.
        final MenuItem download = shadowOf(controller.get()).getOptionsMenu().findItem(AppResources.IdRes.menu_download);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return download.isVisible() && download.getTitle().equals(context.getString(AppResources.StringRes.resume_download));
            }
        });

        // Wi-Fi comes back before the item is selected, so the resumed download can finish and the
        // item hides again.
        StandIn.useWifi(context);
        controller.get().onOptionsItemSelected(download);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IssueFiles.countDownloadedPercent(context, partial) == 100 && !download.isVisible();
            }
        });
    }

    @Test
    public void firstPageSeekBarAndThumbnailMoveThroughTheIssue() throws Exception {
        ReadMagazine reader = open(4);
        reader.onOptionsItemSelected(new RoboMenuItem(AppResources.id.menu_first_page));
        // The first-page item moves the pager from item 4 to item 0.
        assertEquals(0, reader.getViewPager().getCurrentItem());

        // a tap on the page brings up the bottom bar with its seek bar and thumbnails
        reader.onReaderTap(null, 0, 0);
        // Lays out the bottom bar so that the seek bar has a size to touch.
        ReaderTestSupport.draw(reader);
        View seekBar = reader.findViewById(AppResources.id.page_seek_bar);
        RecyclerView thumbnails = (RecyclerView) reader.findViewById(AppResources.id.thumbnail_list);
        assertEquals(View.VISIBLE, reader.findViewById(AppResources.id.bottom_bar).getVisibility());
        // y is the bar's vertical middle, and to is the last pixel inside the right padding; the
        // drag runs from just inside the left padding to there, 50 ms per step.
        float y = seekBar.getHeight() / 2f, to = seekBar.getWidth() - seekBar.getPaddingRight() - 1;
        long time = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seekBar.getPaddingLeft() + 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
        ReaderTestSupport.draw(reader);
        // findViewByPosition gives null for a row that is not laid out, so seeing position 5, the
        // last of six, means the list scrolled to the end.
        View last = thumbnails.getLayoutManager().findViewByPosition(5);
        assertTrue("the seek bar's end brings the last thumbnail into view", last != null);

        last.performClick();
        assertEquals(5, reader.getViewPager().getCurrentItem());
    }

    @Test
    public void barsHiddenByATapStayHiddenAsTheSystemBarsHide() throws Exception {
        ReadMagazine reader = open(2);
        // without its slide, the action bar tells at once whether the reader shows it
        reader.getSupportActionBar().setShowHideAnimationEnabled(false);
        // The first tap shows the bars.
        reader.onReaderTap(null, 0, 0);
        ReaderTestSupport.draw(reader);
        assertTrue(reader.getSupportActionBar().isShowing());

        // The second tap starts hiding them.
        reader.onReaderTap(null, 0, 0);
        // the system hides its bars while the bottom bar still slides out
        assertEquals(View.VISIBLE, reader.findViewById(AppResources.id.bottom_bar).getVisibility());
        // Reports that the system bars have hidden; the action bar must not come back in response.
        reader.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertFalse(reader.getSupportActionBar().isShowing());
    }

    @Test
    public void doublePageToggleInLandscapeReopensAtTheSamePageInSinglePages() throws Exception {
        // Adds landscape to the current configuration before the reader is built, which gives
        // double-page spreads.
        RuntimeEnvironment.setQualifiers("+land");
        ReadMagazine reader = open(3);
        // pages 3 and 4 share the second spread after the cover
        assertEquals(2, reader.getViewPager().getCurrentItem());
        // Six pages make four spreads: the cover alone, pages 1-2, pages 3-4, then page 5 alone.
        assertEquals(4, reader.getTotalPages());

        reader.onOptionsItemSelected(new RoboMenuItem(AppResources.id.menu_double_page));
        ReadMagazine single = open(shadowOf(reader).getNextStartedActivity());
        assertEquals(6, single.getTotalPages());
        // In single pages, page 3 is pager item 3 again, out of 6.
        assertEquals(3, single.getViewPager().getCurrentItem());
    }

    @Test
    public void pickersOpenAWebLinkAndGoToAPage() throws Exception {
        final ReadMagazine reader = open(1);
        // Links arrive asynchronously, so the test waits until the reader has its pickers before
        // it taps.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reader.getPickers() != null;
            }
        });
        ReaderTestSupport.draw(reader);
        // the page's first hotspot, "Tickets", is a web link
        PageView page = reader.getPageView(1);
        // 12 dp turned into pixels is used for both x and y, a tap near the page's top left corner
        // where the first hotspot lies.
        float x = 12 * page.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, x, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, x, 0));
        // Advances the main looper by a second, so that tap handling posted with a delay runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/tickets", web.getDataString());

        for (Picker picker : reader.getPickers()) {
            // Clicks every picker whose LinkTypeId is 2; the assertion below expects this to go to
            // pager item 3.
            if (picker.LinkTypeId == 2) {
                reader.onPickerClick(picker, 1, page);
            }
        }
        // "Page 4" is the fourth page, index 3
        assertEquals(3, reader.getViewPager().getCurrentItem());
    }

    @Test
    public void aSharedPageGoesToASocialAppAsAnImageItCanRead() throws Exception {
        ResolveInfo social = new ResolveInfo();
        social.nonLocalizedLabel = "Social";
        social.activityInfo = new ActivityInfo();
        social.activityInfo.packageName = "com.twitter.android";
        social.activityInfo.name = "com.twitter.android.Compose";
        // Registers a fake app for text/plain sends, so that the share chooser has an app to offer
        // among its initial intents.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), social);
        ReadMagazine reader = open(2);

        reader.onOptionsItemSelected(new RoboMenuItem(AppResources.IdRes.menu_share_page));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The first initial intent must be aimed at the registered app's package.
        Intent share = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.twitter.android", share.getComponent().getPackageName());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image is a content URI with a read grant, so the receiving app can open it.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap shared = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(image));
        // Decoding the shared image and reading its centre pixel checks that page 2 was shared
        // (hue 110 degrees).
        assertEquals(pageColour(2), shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
    }

    @Test
    public void searchInTheIssueGoesToTheFoundPage() throws Exception {
        ActivityController<ReadMagazine> controller = Robolectric.buildActivity(ReadMagazine.class,
                new Intent(context, ReadMagazine.class).putExtra("issueobject", issue).putExtra("page", 0)).setup();
        ReadMagazine reader = controller.get();
        // A search intent delivered to the running reader must start SearchIssueUi for a result.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "academy"));
        Intent search = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(SearchIssueUi.class.getName(), search.getComponent().getClassName());

        // The search screen is built from the very intent the reader started, and the test waits
        // for results before clicking the first one.
        final SearchIssueUi results = Robolectric.buildActivity(SearchIssueUi.class, search).setup().get();
        final ListView list = ReaderTestSupport.find(results, ListView.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(results).getResultCode());
        // The result code 1 and the result intent are handed back to the reader, which then has to
        // go to pager item 3.
        shadowOf(reader).receiveResult(search, 1, shadowOf(results).getResultIntent());
        assertEquals(3, reader.getViewPager().getCurrentItem());
    }

    @Test
    public void textModeOpensTheArticlesOfThePage() throws Exception {
        final ReadMagazine reader = open(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The store is opened and closed on every poll, and the wait ends once the reader
                // has stored articles for this issue.
                TextArticleStore store = new TextArticleStore(context);
                store.open();
                int count = store.getArticles(issue.getId()).size();
                store.close();
                return count > 0;
            }
        });
        reader.onOptionsItemSelected(new RoboMenuItem(AppResources.id.menu_text_mode));
        Intent text = shadowOf(reader).getNextStartedActivityForResult().intent;
        ArrayList<Article> articles = text.getParcelableArrayListExtra("article");
        // Page 1 falls only in the first article's range, pages 1-3, so text mode offers just one
        // article.
        assertEquals(1, articles.size());
        assertEquals("Cup run", articles.get(0).Title);

        TextReaderActivity textReader = Robolectric.buildActivity(TextReaderActivity.class, text).setup().get();
        // The first TextView's parent is taken as the article column, and its second child must
        // hold the article body.
        android.view.ViewGroup column = (android.view.ViewGroup) ReaderTestSupport.find(textReader, TextView.class).getParent();
        assertEquals("How the cup run was won, round by round.", ((TextView) column.getChildAt(1)).getText().toString());
    }

    @Test
    public void aBookmarkedPageIsSavedAndListed() throws Exception {
        ReadMagazine reader = open(2);
        // The navigator shows the bookmark controls; the first Button found is the one that adds a
        // bookmark.
        reader.onOptionsItemSelected(new RoboMenuItem(AppResources.id.menu_navigator));
        ReaderTestSupport.draw(reader);
        Button add = ReaderTestSupport.find(reader, Button.class);
        assertEquals(reader.getString(AppResources.StringRes.bookmark_page), add.getText().toString());
        add.performClick();

        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        // The bookmark is stored with page 2 and is found both by the issue GUID and in the full
        // list.
        assertEquals(2, db.getBookmarks(issue.getGuid()).get(0).page);
        assertEquals(issue.getGuid(), db.getBookmarks().get(0).issueGuid);
        db.close();
        // The bookmark list is the second child of the add button's parent, and it must now hold
        // exactly one row.
        ListView list = (ListView) ((android.view.ViewGroup) add.getParent()).getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
