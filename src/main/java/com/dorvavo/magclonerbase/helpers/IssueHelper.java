package com.dorvavo.magclonerbase.helpers;

import android.content.Context;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * Rules about single issues shared by the store screens.
 */
public class IssueHelper {

    /**
     * Whether the issue is kept out of the user's own lists: the user has hidden it.
     */
    public static boolean isExcluded(Context context, Issue issue) {
        return ArchiveStore.isIssueArchived(context, issue);
    }
}
