/*
 * Keeps articles in one SQLite table, each row holding an issue id and the article serialised to
 * JSON with Gson. open must be called before getArticles or saveArticle, since both use the
 * database it sets, and close releases the helper. saveArticle inserts a new row on every call, so
 * saving the same article twice stores it twice.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The text-mode articles of each issue, kept once fetched so later opens read them offline.
 */
public class TextArticleStore {

    private final Helper helper;
    private SQLiteDatabase db;
    private final Gson gson = new Gson();

    public TextArticleStore(Context context) {
        helper = new Helper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * The issue's articles in the order they were saved; empty when none are kept.
     */
    public ArrayList<Article> getArticles(int issueId) {
        ArrayList<Article> articles = new ArrayList<>();
        // Sorting on the autoincrement _id returns rows in the order they were inserted.
        Cursor cursor = db.query("articles", new String[]{"json"}, "issueid = ?", new String[]{String.valueOf(issueId)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Each row is turned back into an Article by the same Gson used to save it.
                articles.add(gson.fromJson(cursor.getString(0), Article.class));
            }
        } finally {
            cursor.close();
        }
        return articles;
    }

    public void saveArticle(int issueId, Article article) {
        ContentValues values = new ContentValues();
        values.put("issueid", issueId);
        values.put("json", gson.toJson(article));
        db.insert("articles", null, values);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "textarticles.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The issue id is not unique, so one issue can hold many rows.
            db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, issueid INTEGER NOT NULL, json TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
