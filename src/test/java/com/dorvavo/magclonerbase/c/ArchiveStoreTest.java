/*
 * Checks ArchiveStore's hiding of issues and titles through its static calls, using only an id and
 * a title id per object. Hiding a title hides every issue with that title id, even when the issue
 * itself was never archived. The last test reads the default preferences XML directly to check
 * that each change reaches the file the next start reads.
 */
package com.dorvavo.magclonerbase.c;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArchiveStoreTest {

    private static Issue issue(int id, int titleId) {
        // Gson fills only Id and TitleId; these are all ArchiveStore is given here.
        return new Gson().fromJson("{\"Id\":" + id + ",\"TitleId\":" + titleId + "}", Issue.class);
    }

    @Test
    public void archivedIssuesAreHiddenUntilUnarchived() {
        Context context = RuntimeEnvironment.getApplication();
        Issue kept = issue(1, 101), hidden = issue(2, 101);
        ArchiveStore.archiveIssue(context, hidden);
        ArrayList<Issue> list = new ArrayList<>(Arrays.asList(kept, hidden));
        // The list is filtered in place, so it is compared afterwards rather than a returned
        // value.
        ArchiveStore.removeArchivedIssues(context, list);
        assertEquals(Arrays.asList(kept), list);

        ArchiveStore.unarchiveIssue(context, hidden);
        assertFalse(ArchiveStore.isIssueArchived(context, hidden));
    }

    @Test
    public void aHiddenTitleHidesItsIssuesWhileNoIssueIsArchived() {
        Context context = RuntimeEnvironment.getApplication();
        Magazine title = new Gson().fromJson("{\"TitleId\":102,\"TitleGuid\":\"g\"}", Magazine.class);
        // Title 102 is hidden, so issue 3 of that title reads as archived though it was never
        // archived itself.
        ArchiveStore.archiveMagazine(context, title);
        assertTrue(ArchiveStore.isMagazineArchived(context, title));
        assertTrue(ArchiveStore.isIssueArchived(context, issue(3, 102)));
        ArchiveStore.unarchiveMagazine(context, title);
        assertFalse(ArchiveStore.isIssueArchived(context, issue(3, 102)));
    }

    @Test
    public void aHiddenTitleStillHidesItsIssuesWhenAnIssueOfAnotherTitleIsHiddenAndShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        Magazine title = new Gson().fromJson("{\"TitleId\":102,\"TitleGuid\":\"g\"}", Magazine.class);
        ArchiveStore.archiveMagazine(context, title);
        ArchiveStore.archiveIssue(context, issue(5, 101));
        assertTrue(ArchiveStore.isIssueArchived(context, issue(3, 102)));
        ArchiveStore.unarchiveIssue(context, issue(5, 101));
        assertTrue(ArchiveStore.isIssueArchived(context, issue(3, 102)));
        assertFalse(ArchiveStore.isIssueArchived(context, issue(5, 101)));
    }

    /** The preferences file, which the next start of the app reads. */
    private static String storedPreferences(Context context) throws Exception {
        // The file Android uses for the default shared preferences: <package>_preferences.xml
        // under shared_prefs.
        File file = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void everyHideAndShowIsStoredForTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArchiveStore.archiveIssue(context, issue(11, 101));
        ArchiveStore.archiveIssue(context, issue(12, 101));
        // Archived ids are kept as a string set, one <string> element each. Finding 12 in the file
        // shows the write reached disk, not just memory.
        assertTrue(storedPreferences(context).contains("<string>12</string>"));
        ArchiveStore.unarchiveIssue(context, issue(11, 101));
        // Unarchiving takes 11 out of the stored set as well.
        assertFalse(storedPreferences(context).contains("<string>11</string>"));

        Magazine first = new Gson().fromJson("{\"TitleId\":201,\"TitleGuid\":\"a\"}", Magazine.class);
        Magazine second = new Gson().fromJson("{\"TitleId\":202,\"TitleGuid\":\"b\"}", Magazine.class);
        ArchiveStore.archiveMagazine(context, first);
        ArchiveStore.archiveMagazine(context, second);
        // Title ids go to a stored set in the same way, checked by adding 202 and then removing
        // 201.
        assertTrue(storedPreferences(context).contains("<string>202</string>"));
        ArchiveStore.unarchiveMagazine(context, first);
        assertFalse(storedPreferences(context).contains("<string>201</string>"));
    }
}
