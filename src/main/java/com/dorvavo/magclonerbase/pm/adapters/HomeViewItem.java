/*
 * Data record for one row of the home screen. It holds whichever payload its type needs: a single
 * issue or magazine, lists of them, or recommended titles, plus header texts, flags and a sort
 * position. The type field takes a TYPE_* value. getViewKind folds the eight types into four view
 * kinds that HomeAdapter uses to choose and recycle row views, while getType drives the binding.
 * Items order by sortIndex through compareTo, and can be packed into a Parcel and rebuilt through
 * CREATOR.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerbase.pm.views.FeaturedMagazinesView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;

import java.util.ArrayList;

public class HomeViewItem implements Parcelable, Comparable {

    /**
     * TYPE_* values choose how HomeAdapter binds the row, and they go into the Parcel as a plain
     * int.
     */
    public static final int TYPE_ISSUES = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_SINGLE_ISSUE = 2;
    public static final int TYPE_MAGAZINES = 3;
    public static final int TYPE_SINGLE_MAGAZINE = 4;
    public static final int TYPE_CAROUSEL = 5;
    public static final int TYPE_RECOMMENDED = 6;
    public static final int TYPE_ISSUES_ALT = 7;
    /**
     * KIND_* values also serve as adapter view types, so they must stay below the count
     * HomeAdapter reports, which is KIND_GRID (4). getViewKind never returns KIND_GRID itself.
     */
    public static final int KIND_DEFAULT = 0;
    public static final int KIND_BANNER = 1;
    public static final int KIND_SINGLE = 2;
    public static final int KIND_LIST = 3;
    public static final int KIND_GRID = 4;

    public Issue issue;
    public ArrayList<Issue> issues;
    public Magazine magazine;
    public ArrayList<Magazine> magazines;
    public ArrayList<RecommendedTitle> recommendedTitles;

    /**
     * HomeAdapter reads this only for TYPE_CAROUSEL rows.
     */
    public FeaturedMagazinesView.FeaturedMagazinesListener popupMenuListener;
    public boolean showTitle;
    public StoreCategory storeCategory;
    /**
     * Used for ordering through compareTo, and also passed on to the issue, magazine and
     * recommended list bindings.
     */
    public int sortIndex;
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public String headerText;
    public String subtitle;
    /** A value of each 'TYPE_*' constant */
    public int type;

    /** @return One of the KIND_* constants */
    public int getViewKind() {
        // Example: type 5 (TYPE_CAROUSEL) gives KIND_SINGLE (2), and type 7 gives KIND_LIST (3).
        // Any value not named in the first three branches, including ones outside the TYPE_*
        // constants, falls to KIND_BANNER.
        int kind = KIND_DEFAULT;
        if(type == TYPE_CAROUSEL) {
        kind = KIND_SINGLE;
        } else if (type == TYPE_ISSUES_ALT) {
            kind = KIND_LIST;
        } else if (type == TYPE_ISSUES || type == TYPE_MAGAZINES || type == TYPE_RECOMMENDED) {
            kind = KIND_DEFAULT;
        } else { // TYPE_BANNER, TYPE_SINGLE_ISSUE, TYPE_SINGLE_MAGAZINE,
            kind = KIND_BANNER;
        }
        return kind;
    }

    /**
     * @return One of the TYPE_* constants
     */
    public int getType() {
        return type;
    }

    /** @return First unowned issue, otherwise null */
    public Issue getFirstUnownedIssue() {
        // Walks issues in list order and returns the first one that is not owned. A null list, an
        // empty list or a list where every issue is owned gives null.
        if (issues != null) {
            for (Issue issue:issues) {
                if (!issue.isOwned()) {
                    return issue;
                }
            }
        }
        return null;
    }

    public int compareSortIndex(HomeViewItem another) {
        // Example: a sortIndex of 2 against 5 gives -3, so the item with 2 sorts first.
        return sortIndex - another.sortIndex;
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast without a check, so comparing with anything other than a
        // HomeViewItem throws a ClassCastException.
        return compareSortIndex((HomeViewItem) another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in HomeViewItem(Parcel) exactly.
        // popupMenuListener is not written, so an unparcelled item has it null.
        dest.writeTypedList(issues);
        dest.writeTypedList(magazines);
        dest.writeParcelable(issue, flags);
        dest.writeParcelable(magazine, flags);
        // Booleans are written as boxed values, and the constructor gets them back by casting
        // readValue's result to Boolean.
        dest.writeValue(showTitle);
        dest.writeInt(sortIndex);
        dest.writeValue(flagOne);
        dest.writeValue(flagTwo);
        dest.writeValue(flagThree);
        dest.writeParcelable(storeCategory, flags);
        dest.writeString(headerText);
        dest.writeString(subtitle);
        dest.writeInt(this.type);
        dest.writeTypedList(recommendedTitles);
    }

    public HomeViewItem() {}

    public HomeViewItem(Parcel in) {
        // Each list is created empty first, because readTypedList fills a list it is given rather
        // than returning a new one.
        issues = new ArrayList<>();
        in.readTypedList(issues, Issue.CREATOR);
        magazines = new ArrayList<>();
        in.readTypedList(magazines, Magazine.CREATOR);
        // The concrete types' class loaders are passed so that the parcelled Issue, Magazine and
        // StoreCategory classes can be resolved when they are read back.
        issue = in.readParcelable(Issue.class.getClassLoader());
        magazine = in.readParcelable(Magazine.class.getClassLoader());
        showTitle = (Boolean) in.readValue(null);
        sortIndex = in.readInt();
        flagOne = (Boolean) in.readValue(null);
        flagTwo = (Boolean) in.readValue(null);
        flagThree = (Boolean) in.readValue(null);
        storeCategory = in.readParcelable(StoreCategory.class.getClassLoader());
        headerText = in.readString();
        subtitle = in.readString();
        this.type = in.readInt();
        recommendedTitles = new ArrayList<>();
        in.readTypedList(recommendedTitles, RecommendedTitle.CREATOR);
    }

    /**
     * Static creator that rebuilds single items through the Parcel constructor and allocates
     * arrays of the requested size.
     */
    public static final Parcelable.Creator<HomeViewItem> CREATOR = new Parcelable.Creator<HomeViewItem>() {
        public HomeViewItem createFromParcel(Parcel in) {
            return new HomeViewItem(in);
        }

        public HomeViewItem[] newArray(int size) {
            return new HomeViewItem[size];
        }
    };
}
