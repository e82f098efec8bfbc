/*
 * Keeps the reader's bookmarked pages in a SQLite table keyed by issue guid and page number. Each
 * row also stores a copy of the issue's title guid, names and base URL, so the bookmark screens
 * can list and reopen issues from this table alone. open must run before any add, query or delete,
 * because those calls use the database it opens; close releases the helper's connection. One query
 * reads the pages of a single issue; the other reads each bookmarked issue once.
 */
package com.dorvavo.magclonerreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;

import java.util.ArrayList;

/**
 * The pages the user bookmarked in the reader, with enough of each issue to list and open it
 * from the home screens.
 */
public class BookmarkDatabase {

    private static final String TABLE = "bookmarks";

    private final Helper helper;
    /**
     * Stays null until open(). Every other method uses it, so calling one of them before open()
     * throws a NullPointerException.
     */
    private SQLiteDatabase db;

    public BookmarkDatabase(Context context) {
        helper = new Helper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Adds a bookmark; a page already bookmarked stays once.
     */
    public void addBookmark(Issue issue, int page) {
        ContentValues values = new ContentValues();
        values.put("issueguid", issue.getGuid());
        values.put("page", page);
        values.put("titleguid", issue.getTitleGuid());
        values.put("issuename", issue.getName());
        values.put("titlename", issue.getTitleName());
        values.put("issueurl", issue.getIssueUrl());
        // The conflict here is on the primary key (issueguid, page). Re-adding page 5 of an issue
        // replaces its old row instead of adding a second one, and the row takes the issue fields
        // passed this time.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The bookmarks of one issue, by page.
     */
    public ArrayList<Bookmark> getBookmarks(String issueGuid) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        // Reads only the two columns that Bookmark holds, sorted by page ascending. An unknown
        // guid gives an empty list, not null.
        Cursor cursor = db.query(TABLE, new String[]{"issueguid", "page"}, "issueguid = ?", new String[]{issueGuid}, null, null, "page");
        try {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.issueGuid = cursor.getString(0);
                bookmark.page = cursor.getInt(1);
                bookmarks.add(bookmark);
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }

    /**
     * Each issue that has bookmarks, once; null when there are none, which is how the bookmark
     * screens tell an empty list.
     */
    public ArrayList<PMBookmarkIssue> getBookmarks() {
        ArrayList<PMBookmarkIssue> issues = new ArrayList<>();
        // The true flag makes this a distinct query over the five issue columns. An issue with
        // three bookmarked pages gives one row, as long as its stored names and URL match on all
        // three rows. The result is sorted by title name, then issue name.
        Cursor cursor = db.query(true, TABLE, new String[]{"issueguid", "titleguid", "issuename", "titlename", "issueurl"},
                null, null, null, null, "titlename, issuename", null);
        try {
            while (cursor.moveToNext()) {
                PMBookmarkIssue issue = new PMBookmarkIssue();
                issue.issueGuid = cursor.getString(0);
                issue.titleGuid = cursor.getString(1);
                issue.issueName = cursor.getString(2);
                issue.titleName = cursor.getString(3);
                issue.issueUrl = cursor.getString(4);
                issues.add(issue);
            }
        } finally {
            cursor.close();
        }
        return issues.isEmpty() ? null : issues;
    }

    public void deleteBookmark(String issueGuid, int page) {
        // The page goes in as a string argument, and the INTEGER column's affinity still matches
        // it to the stored number. Deleting a bookmark that does not exist changes nothing.
        db.delete(TABLE, "issueguid = ? AND page = ?", new String[]{issueGuid, String.valueOf(page)});
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // Stored in the file bookmarks.db at schema version 1. onUpgrade is empty, so a higher
            // version would leave the existing table as it is.
            super(context, "bookmarks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key is what lets addBookmark's replace keep one row per issue
            // page.
            db.execSQL("CREATE TABLE " + TABLE + " (issueguid TEXT NOT NULL, page INTEGER NOT NULL, titleguid TEXT, "
                    + "issuename TEXT, titlename TEXT, issueurl TEXT, PRIMARY KEY (issueguid, page))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
