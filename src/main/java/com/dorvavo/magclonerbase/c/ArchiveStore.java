/*
 * Keeps hide lists in the default SharedPreferences: issue ids under one string-set key and
 * magazine title ids under another, both stored as decimal strings. Each writer reads the stored
 * set, copies it, changes the copy and commits it; readers treat a missing set as empty. An issue
 * counts as archived when its own id is listed, or when its titleId is positive and that title is
 * listed. Archiving a magazine therefore hides all of its issues without touching the issue set.
 * The two remove methods filter the caller's lists in place using these checks.
 */
package com.dorvavo.magclonerbase.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

public class ArchiveStore {

    /**
     * Changing either key string would leave sets that were already saved under the old key
     * unread.
     */
    private static final String ISSUES_KEY = "archived_issues";
    private static final String MAGAZINES_KEY = "archived_magazines";

    public enum ArchiveState {
        SHOWN, HIDDEN
    }

    public static void archiveIssue(Context context, Issue issue) {
        Set<String> issues = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(ISSUES_KEY, null);
        if (issues == null) {
            issues = new HashSet<>();
        } else {
            // A copy, as a change made in the preferences' own set is not saved
            issues = new HashSet<>(issues);
        }
        if (! issues.contains(String.valueOf(issue.getId()))) {
            issues.add(String.valueOf(issue.getId()));
        }

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet(ISSUES_KEY, issues);
        // commit blocks until the write finishes, so the change has been written before this
        // method returns.
        edit.commit();
    }

    public static void unarchiveIssue(Context context, Issue issue) {
        Set<String> issues = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(ISSUES_KEY, null);
        if (issues == null) {
            issues = new HashSet<>();
        } else {
            // A copy, as a change made in the preferences' own set is not saved
            issues = new HashSet<>(issues);
        }
        // Removing an id that is not stored changes nothing. An empty set is still written, so
        // later reads get an empty set rather than null, and isIssueArchived then takes its
        // non-null branch with the same result.
        issues.remove(String.valueOf(issue.getId()));

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet(ISSUES_KEY, issues);
        edit.commit();
    }

    /**
     * A null issue gives false. Example: issue 42 of title 7 with the issue set {"3"} and the
     * title set {"7"} gives true, because the title check matches even though "42" is not listed.
     */
    public static boolean isIssueArchived(Context context, Issue issue) {
        boolean result = false;

        if (issue != null) {
            Set<String> issues = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(ISSUES_KEY, null);
            if (issues == null) {
                // No issues archived explicitly, so fall back to whether the issue's magazine is archived
                if (issue.getTitleId() > 0) {
                    result = isTitleArchived(context, issue.getTitleId());
                }
            } else {
                // An issue is hidden on its own or with its magazine
                result = issues.contains(String.valueOf(issue.getId()))
                        || issue.getTitleId() > 0 && isTitleArchived(context, issue.getTitleId());
            }
        }

        return result;
    }

    /**
     * Removes entries through the iterator, so the caller's list itself shrinks; each element
     * triggers its own preference read.
     */
    public static void removeArchivedIssues(Context context, ArrayList<Issue> issues) {
        //Iterate through the issues, and remove the archived ones
        for (ListIterator<Issue> it = issues.listIterator(); it.hasNext(); ) {
            final Issue i = it.next();
            if (isIssueArchived(context, i)) {
                it.remove();
            }
        }
    }

    public static void archiveMagazine(Context context, Magazine magazine) {
        Set<String> titles = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(MAGAZINES_KEY, null);
        if (titles == null) {
            titles = new HashSet<>();
        } else {
            // A copy, as a change made in the preferences' own set is not saved
            titles = new HashSet<>(titles);
        }
        if (! titles.contains(String.valueOf(magazine.getTitleId()))) {
            titles.add(String.valueOf(magazine.getTitleId()));
        }

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet(MAGAZINES_KEY, titles);
        edit.commit();
    }

    public static void unarchiveMagazine(Context context, Magazine magazine) {
        Set<String> titles = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(MAGAZINES_KEY, null);
        if (titles == null) {
            titles = new HashSet<>();
        } else {
            // A copy, as a change made in the preferences' own set is not saved
            titles = new HashSet<>(titles);
        }
        titles.remove(String.valueOf(magazine.getTitleId()));

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet(MAGAZINES_KEY, titles);
        edit.commit();
    }

    /**
     * A null context, or no stored title set, gives false. The int is compared as its decimal
     * string, so 7 matches the stored "7".
     */
    private static boolean isTitleArchived(Context context, int titleId) {
        boolean result = false;

        if (context != null) {
            Set<String> titles = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(MAGAZINES_KEY, null);
            if (titles != null) {
                result = titles.contains(String.valueOf(titleId));
            }
        }

        return result;
    }

    /**
     * Unlike isIssueArchived, this applies no positive-titleId check before the lookup.
     */
    public static boolean isMagazineArchived(Context context, Magazine magazine) {
        boolean result = false;

        if (context != null) {
            if (magazine != null) {
                result = isTitleArchived(context, magazine.getTitleId());
            }
        }

        return result;
    }

    /**
     * Filters the caller's list in place, in the same way as removeArchivedIssues.
     */
    public static void removeArchivedMagazines(Context context, ArrayList<Magazine> magazines) {
        //Iterate through the magazines, and remove the archived ones
        for (ListIterator<Magazine> it = magazines.listIterator(); it.hasNext(); ) {
            final Magazine m = it.next();
            if (isMagazineArchived(context, m)) {
                it.remove();
            }
        }
    }

}
