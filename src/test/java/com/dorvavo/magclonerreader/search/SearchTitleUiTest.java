package com.dorvavo.magclonerreader.search;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Intent intent = new Intent(context, SearchTitleUi.class).putParcelableArrayListExtra("keyissues", issues)
                .putExtra(SearchTitleUi.TITLE_ID_EXTRA, "101").putExtra(SearchManager.QUERY, "academy");

        final SearchTitleUi search = Robolectric.buildActivity(SearchTitleUi.class, intent).setup().get();
        final ListView list = (ListView) search.findViewById(AppResources.id.list);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(AppResources.id.name);
        assertEquals("February 2024", name.getText().toString());
        SearchIssueUi.IssueFragment detail = (SearchIssueUi.IssueFragment) search.getSupportFragmentManager()
                .findFragmentById(AppResources.id.issue_container);
        assertTrue(detail != null && detail.getIssue().issue.getId() == 1012);
    }
}
