/*
 * Lists the titles of the text-mode articles of the issue given by the "id" extra, one row each in
 * a plain ListView. The article store is opened, read and closed before any view is built, so
 * nothing stays open while the list is on screen. A tap hands the reader a zero-based start page
 * and ends the activity.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Every text-mode article of the issue ("id"); choosing one returns result 1 with the page index
 * where it starts, and the reader goes there.
 */
public class TextReaderRoot extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextArticleStore store = new TextArticleStore(this);
        store.open();
        // Without an "id" extra the issue id is 0.
        final ArrayList<Article> articles = store.getArticles(getIntent().getIntExtra("id", 0));
        store.close();
        ArrayList<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.Title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PageFrom counts from 1 and the reader counts from 0, so an article with PageFrom
                // 5 returns page 4.
                setResult(1, new Intent().putExtra("page", articles.get(position).PageFrom - 1));
                finish();
            }
        });
        setContentView(list);
    }
}
