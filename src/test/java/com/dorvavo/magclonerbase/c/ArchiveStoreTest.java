package com.dorvavo.magclonerbase.c;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArchiveStoreTest {

    private static Issue issue(int id, int titleId) {
        return new Gson().fromJson("{\"Id\":" + id + ",\"TitleId\":" + titleId + "}", Issue.class);
    }

    @Test
    public void archivedIssuesAreHiddenUntilUnarchived() {
        Context context = RuntimeEnvironment.getApplication();
        Issue kept = issue(1, 101), hidden = issue(2, 101);
        ArchiveStore.archiveIssue(context, hidden);
        ArrayList<Issue> list = new ArrayList<>(Arrays.asList(kept, hidden));
        ArchiveStore.removeArchivedIssues(context, list);
        assertEquals(Arrays.asList(kept), list);

        ArchiveStore.unarchiveIssue(context, hidden);
        assertFalse(ArchiveStore.isIssueArchived(context, hidden));
    }

    @Test
    public void aHiddenTitleHidesItsIssuesWhileNoIssueIsArchived() {
        Context context = RuntimeEnvironment.getApplication();
        Magazine title = new Gson().fromJson("{\"TitleId\":102,\"TitleGuid\":\"g\"}", Magazine.class);
        ArchiveStore.archiveMagazine(context, title);
        assertTrue(ArchiveStore.isMagazineArchived(context, title));
        assertTrue(ArchiveStore.isIssueArchived(context, issue(3, 102)));
        ArchiveStore.unarchiveMagazine(context, title);
        assertFalse(ArchiveStore.isIssueArchived(context, issue(3, 102)));
    }
}
