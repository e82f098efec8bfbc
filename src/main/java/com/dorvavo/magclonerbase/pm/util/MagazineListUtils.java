package com.dorvavo.magclonerbase.pm.util;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

/**
 * In-place filters and reorderings; each one changes the caller's list rather than returning a new
 * one.
 */
public class MagazineListUtils {

    /*
     * Moves the entries whose country matches the default locale's country
     * to the top of the list, keeping the relative order of both groups
     */
    public static void sortMagazinesByCountry(ArrayList<Magazine> magazines) {

        // Example with default country GB: [US a, GB b, FR c, GB d] becomes [GB b, GB d, US a, FR
        // c]. Matching ignores case, and every entry needs a non-null CountryCode.
        String countryCode = Locale.getDefault().getCountry();
        ArrayList<Magazine> nativeTitles = new ArrayList<>();
        ArrayList<Magazine> foreignTitles = new ArrayList<>();
        for (Magazine m : magazines) {
            if (m.CountryCode.equalsIgnoreCase(countryCode)) {
                nativeTitles.add(m);
            } else {
                foreignTitles.add(m);
            }
        }
        nativeTitles.addAll(foreignTitles);

        // Writing back through the iterator keeps the same list object and size, since the merged
        // list has exactly as many entries.
        ListIterator<Magazine> it = magazines.listIterator();
        for (int i = 0; i < nativeTitles.size(); i++) {
            it.next();
            it.set(nativeTitles.get(i));
        }
    }

    /**
     * Same stable partition as sortMagazinesByCountry, for issues.
     */
    public static void sortIssuesByCountry(ArrayList<Issue> issues) {

        String countryCode = Locale.getDefault().getCountry();
        ArrayList<Issue> nativeTitles = new ArrayList<>();
        ArrayList<Issue> foreignTitles = new ArrayList<>();
        for (Issue m : issues) {
            if (m.CountryCode.equalsIgnoreCase(countryCode)) {
                nativeTitles.add(m);
            } else {
                foreignTitles.add(m);
            }
        }

        nativeTitles.addAll(foreignTitles);
        ListIterator<Issue> it = issues.listIterator();

        for (int i = 0; i < nativeTitles.size(); i++) {
            it.next();
            it.set(nativeTitles.get(i));
        }
    }

    /**
     * Same stable partition as sortMagazinesByCountry, for recommended titles.
     */
    public static void sortRecommendedByCountry(ArrayList<RecommendedTitle> recommendedTitles) {

        String countryCode = Locale.getDefault().getCountry();
        ArrayList<RecommendedTitle> nativeTitles = new ArrayList<>();
        ArrayList<RecommendedTitle> foreignTitles = new ArrayList<>();
        for (RecommendedTitle m : recommendedTitles) {
            if (m.CountryCode.equalsIgnoreCase(countryCode)) {
                nativeTitles.add(m);
            } else {
                foreignTitles.add(m);
            }
        }

        nativeTitles.addAll(foreignTitles);
        ListIterator<RecommendedTitle> it = recommendedTitles.listIterator();

        for (int i = 0; i < nativeTitles.size(); i++) {
            it.next();
            it.set(nativeTitles.get(i));
        }
    }


    /**
     * Remove {@link Issue#isCustomOnly()} issues from the supplied list if the current {@link AppUtils.CustomBuildType} is none.
     */
    public static void removeCustomOnlyIssues(Context context, ArrayList<Issue> issues) {
        // Under any other custom mode the list is left untouched.
        if (AppUtils.getCustomBuildType(context) == AppUtils.CustomBuildType.NONE) {
            // Removing through the iterator avoids ConcurrentModificationException.
            for (final Iterator<Issue> itr = issues.iterator(); itr.hasNext(); ) {
                final Issue issue = itr.next();
                if (issue.isCustomOnly()) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Removes issues from the given list that have been flagged as currently being owned
     *
     * @param issues Issues list to trim
     */
    public static void removeOwnedIssues(ArrayList<Issue> issues) {
        for (final Iterator<Issue> itr = issues.iterator(); itr.hasNext(); ) {
            final Issue issue = itr.next();
            if (issue.isOwned()) {
                itr.remove();
            }
        }
    }

    /**
     * Removes duplicate titles (different issues from the same title), keeping the first issue of each title
     * Example if given the example list
     * <ul>
     * <li>Title 1 - Issue 1</li>
     * <li>Title 1 - Issue 2</li>
     * <li>Title 2 - Issue 3</li>
     * <li>Title 2 - Issue 4</li>
     * <li>Title 3 - Issue 8</li>
     * </ul>
     * This method will return the list
     * <ul>
     * <li>Title 1 - Issue 1</li>
     * <li>Title 2 - Issue 3</li>
     * <li>Title 3 - Issue 8</li>
     * </ul>
     *
     * @param tempIssues Unfiltered list
     */
    public static void removeDuplicateTitles(ArrayList<Issue> tempIssues) {
        Set<Integer> titleIds = new HashSet<>();

        for (Iterator<Issue> itr = tempIssues.iterator(); itr.hasNext(); ) {
            Issue issue = itr.next();
            // add returns false for a title id already seen, so list order decides which issue
            // survives. Sort before calling to choose it.
            if (!titleIds.add(issue.getTitleId())) {
                itr.remove();
            }
        }
    }

    /**
     * Removes issues with the same ID
     */
    public static void removeDuplicateIssues(ArrayList<Issue> tempIssues) {
        Set<Integer> issueIds = new HashSet<>();

        for (Iterator<Issue> itr = tempIssues.iterator(); itr.hasNext(); ) {
            Issue issue = itr.next();
            // The first occurrence of each id is kept; list order decides which object survives.
            if (!issueIds.add(issue.getId())) {
                itr.remove();
            }
        }
    }

}
