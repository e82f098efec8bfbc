/*
 * Calls MagazineApi the way its callers do and checks the parsed answers. Each call gets one
 * StandIn.Answer as both its listener and its error listener. Answer.get() idles the paused main
 * looper until Volley delivers, and it fails the test if an error came back. setUp starts the one
 * local MagazineServer of the JVM, or reuses it if it is already running, and takes the
 * MagazineApi singleton without clearing it.
 */
package com.dorvavo.magclonerreader.network;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetAppVersion;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetTextMode;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResults;
import com.dorvavo.magclonerreader.network.StandIn.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.MagazineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader content API, called as its callers call it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderApiTest {

    private static final Magazine TITLE = new Magazine(101, "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30", "BCFC Magazine");

    private MagazineServer server;
    private Context context;
    private MagazineApi api;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // The API reads the server address only once, so it reaches the same server the download
        // tests use.
        api = MagazineApi.getInstance(context);
    }

    private ArrayList<Issue> fetchIssues(Magazine magazine, boolean refresh) {
        Answer<GetIssues> issues = new Answer<>();
        // The same Answer goes in as both listener and error listener, so get() either returns the
        // parsed issues or fails.
        api.fetchIssues(context, magazine, issues, issues, refresh);
        return issues.get().getIssuesArray(magazine);
    }

    @Test
    public void contentCallsReachTheServerAndHandOnTheParsedAnswer() {
        Issue issue = null;
        // If the server lists no issue 1012, issue stays null and the next line throws instead of
        // asserting.
        for (Issue i : fetchIssues(TITLE, true)) if (i.getId() == 1012) issue = i;
        assertEquals("February 2024", issue.getName());
        assertEquals(TITLE.getTitleGuid(), issue.getTitleGuid());

        Answer<GetIssueHyperlinks> links = new Answer<>();
        // The issue object comes from the server answer above, so its id and title GUID match what
        // the server keys links by.
        api.fetchIssueHyperlinks(context, issue, links, links, false, true);
        assertTrue(links.get().success);
        assertEquals("Page 4", links.get().value.get(1).Name);
        // The forced fetch went past the cache, and its answer is stored for the offline reads.
        assertEquals(links.get().value.size(), api.getIssueHyperlinksSync(context, issue, false).value.size());

        Answer<GetTextMode> text = new Answer<>();
        api.fetchTextMode(context, issue.getId(), text, text);
        // PageTo of the first article must be 3, the last page of the first article's range.
        assertEquals(3, text.get().payload.articles.get(0).PageTo);

        Answer<GetAppVersion> version = new Answer<>();
        api.checkAppVersion(context, TITLE.getTitleGuid(), version, version);
        assertEquals("4.10.31", version.get().value.Android);

        Answer<SearchTitleResults> search = new Answer<>();
        // The title is given by its numeric id as a string, matching TITLE's id 101.
        api.searchTitles(context, "cup run", "101", search, search);
        assertEquals(1012, search.get().payload.Issues.get(0).Id);
    }

    @Test
    public void unknownTitleGivesNoIssues() {
        // Expects getIssuesArray to return null rather than an empty list when the title's issues
        // cannot be found.
        assertNull(fetchIssues(new Magazine(0, "00000000-0000-0000-0000-000000000000", "None"), true));
    }

    @Test
    public void fetchTaskServesTheStoredAnswerWithoutTheNetwork() {
        // Nothing is stored yet, so the first fetch goes to the network and stores the answer.
        int requests = server.requests().size();
        int issues = fetchIssues(TITLE, false).size();
        // Exactly one request more: the non-refreshing fetch still had to go to the server.
        assertEquals(requests + 1, server.requests().size());

        assertEquals(issues, fetchIssues(TITLE, false).size());
        // The second fetch returns the same number of issues and adds no request to the log.
        assertEquals(requests + 1, server.requests().size());
    }
}
