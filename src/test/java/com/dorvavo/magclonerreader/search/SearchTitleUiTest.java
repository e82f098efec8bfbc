/*
 * Tests SearchTitleUi, which gets a list of issues, a title id and a query in its intent. It fills
 * a ListView with hits and puts a detail fragment for an issue into issue_container. The first
 * test searches title "101" for "academy" and expects one hit, issue 1012, shown in the detail
 * fragment. The second searches TITLE_GUID for "cup" and checks how the adapter refills a recycled
 * row for a hit with and without a matching issue. It then recreates the activity and submits a
 * new query through the action bar's SearchView. Hits arrive asynchronously, so every check first
 * polls the adapter.
 */
package com.dorvavo.magclonerreader.search;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTitleUiTest {

    @Test
    public void titleSearchListsTheMatchingIssuesAndShowsTheFirst() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(context);
        ArrayList<Issue> issues = new ArrayList<>();
        issues.add(DownloadTestSupport.fetchIssue(context, 1012));
        issues.add(DownloadTestSupport.fetchIssue(context, 1011));
        // Issues 1012 and 1011 are passed in under "keyissues"; only 1012 is expected among the
        // hits.
        Intent intent = new Intent(context, SearchTitleUi.class).putParcelableArrayListExtra("keyissues", issues)
                .putExtra(SearchTitleUi.TITLE_ID_EXTRA, "101").putExtra(SearchManager.QUERY, "academy");

        final SearchTitleUi search = Robolectric.buildActivity(SearchTitleUi.class, intent).setup().get();
        final ListView list = (ListView) search.findViewById(AppResources.id.list);
        // Polls until the adapter exists and holds at least one row, so asynchronously loaded hits
        // are in place before the count is checked.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        // With a null convertView, getView builds a fresh row; its name view must read "February
        // 2024" for the 1012 hit.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(AppResources.id.name);
        assertEquals("February 2024", name.getText().toString());
        SearchIssueUi.IssueFragment detail = (SearchIssueUi.IssueFragment) search.getSupportFragmentManager()
                .findFragmentById(AppResources.id.issue_container);
        // The detail fragment must exist and hold issue 1012, the first and only hit.
        assertTrue(detail != null && detail.getIssue().issue.getId() == 1012);
    }

    @Test
    public void aHitWithNoIssueShowsItsOwnNameAndASearchAfterRotationStaysOnTheTitle() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(context);
        ArrayList<Issue> issues = new ArrayList<>();
        issues.add(DownloadTestSupport.fetchIssue(context, 1012));
        Intent intent = new Intent(context, SearchTitleUi.class).putParcelableArrayListExtra("keyissues", issues)
                .putExtra(SearchTitleUi.TITLE_ID_EXTRA, DownloadTestSupport.TITLE_GUID).putExtra(SearchManager.QUERY, "cup");
        ActivityController<SearchTitleUi> controller = Robolectric.buildActivity(SearchTitleUi.class, intent).setup();
        final ListView list = (ListView) controller.get().findViewById(AppResources.id.list);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // 1015 "Cup Final Souvenir" has no issue in the list; its row is the recycled row of 1012
        assertEquals(2, list.getAdapter().getCount());
        // The test does not rely on hit order, so it finds the row index of 1012 by Id; the other
        // hit is then at 1 - withIssue.
        int withIssue = ((SearchIssue) list.getAdapter().getItem(0)).Id == 1012 ? 0 : 1;
        final View row = list.getAdapter().getView(withIssue, null, list);
        // Waits for the thumbnail to load, so the later null check shows that reuse cleared the
        // image, not that it never arrived.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) row.findViewById(AppResources.id.thumbnail)).getDrawable() != null;
            }
        });
        assertEquals("Cup run special.", ((TextView) row.findViewById(AppResources.id.synopsis)).getText().toString());
        // Passing row as convertView reuses it for the hit without an issue. Its name must become
        // its own, and the synopsis and thumbnail left by 1012 must be cleared.
        list.getAdapter().getView(1 - withIssue, row, list);
        assertEquals("Cup Final Souvenir", ((TextView) row.findViewById(AppResources.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(AppResources.id.synopsis)).getText().toString());
        assertNull(((ImageView) row.findViewById(AppResources.id.thumbnail)).getDrawable());

        // turned, then a new query in the search view
        controller.recreate();
        // recreate acts like a rotation; idling runs the work posted during recreation before the
        // new views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() now returns the recreated activity, so every view is looked up again.
        SearchTitleUi search = controller.get();
        final ListView again = (ListView) search.findViewById(AppResources.id.list);
        final View emptyText = search.findViewById(AppResources.id.empty_text);
        // submit=true sends the query as a search, as pressing the search key would.
        searchView(search.getWindow().getDecorView()).setQuery("academy", true);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either outcome ends the wait, so a search with no hits fails on the message
                // below instead of leaving the poll to run on.
                return again.getAdapter() != null || emptyText.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue("results for the title", again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount());
        // After the turn the search must still cover TITLE_GUID, so "academy" yields only 1012.
        assertEquals(1012, ((SearchIssue) again.getAdapter().getItem(0)).Id);
    }

    /** The search view of the action bar. */
    private static SearchView searchView(View view) {
        // Depth first, children in order, returning the first SearchView or null. The loop
        // condition skips views that are not groups.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
