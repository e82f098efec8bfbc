/*
 * Builds a padded, scrolling column in code with a large title and a body text for each article
 * passed under "article". Nothing is fetched here.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Text mode for the page on screen: its articles ("article") as plain readable text.
 */
public class TextReaderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is iterated with no null check, so the intent must carry it.
        ArrayList<Article> articles = getIntent().getParcelableArrayListExtra("article");
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
        for (Article article : articles) {
            TextView title = new TextView(this);
            title.setText(article.Title);
            // setTextSize with a bare number uses scaled pixels, so both sizes follow the user's
            // font setting.
            title.setTextSize(22);
            column.addView(title);
            TextView text = new TextView(this);
            text.setText(article.Text);
            text.setTextSize(17);
            // 8 dp above the body separates it from its title, and 24 dp below separates it from
            // the next article.
            text.setPadding(0, (int) (8 * density), 0, (int) (24 * density));
            column.addView(text);
        }
        // A ScrollView takes a single child, so the whole column goes into it to scroll as one.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }
}
