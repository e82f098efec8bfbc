package com.dorvavo.magclonerbase.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SpecialIssues {

    private static final String SPECIAL_ISSUES_KEY = "special_issues";

    /**
     * Counts the number of new Special Issues in the issueList, compared to previous calls using the same titleId
     * @param issueList
     * @param titleId
     * @return the number of issues not seen before, or 0 if nothing was stored for the titleId yet
     */
    public static int countNewIssues(Context context, ArrayList<Issue> issueList, String titleId) {
        Set<String> seenIssues = getSeenIssues(context, titleId);

        // Store the current list as the seen issues for the next call
        saveSpecialIssues(context, issueList, titleId);

        int count = 0;

        if (seenIssues == null) {
            return 0;
        } else {
            // Check each item to see if we've seen it before
            outer:
            for (Issue i : issueList) {
                for (String s : seenIssues) {
                    if (s.equals(String.valueOf(i.getId()))) {
                        continue outer;
                    }
                }
                count++;
            }
        }

        return count;
    }

    private static Set<String> getSeenIssues(Context context, String titleId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(SPECIAL_ISSUES_KEY + titleId, null);
    }

    private static void saveSpecialIssues(Context context, ArrayList<Issue> specialIssues, String titleId) {
        Set<String> issues = new HashSet<>();
        for (Issue i : specialIssues) {
            issues.add(String.valueOf(i.getId()));
        }

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet(SPECIAL_ISSUES_KEY + titleId, issues);
        edit.commit();
    }

}
