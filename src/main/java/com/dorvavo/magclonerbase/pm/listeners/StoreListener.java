/*
 * Callback contract for store views, which HomeAdapter hands to each IssueListView and to the
 * BannerView binding calls. Its methods deliver category counts and selections, and loaded issues,
 * magazines or recommended titles with an index or type and a title. They also pass an ImageView
 * along with the Issue or Magazine whose cover belongs in it.
 */
package com.dorvavo.magclonerbase.pm.listeners;

import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;

import java.util.ArrayList;

public interface StoreListener {
    void onCategoryCount(int count);

    void onCategorySelected(int id, StoreCategory category);

    void onRecommendedLoaded(int type, ArrayList<RecommendedTitle> titles);

    void onIssuesLoaded(int index, ArrayList<Issue> issues, String title);

    void onIssueCoverLoad(Issue issue, ImageView coverImage);

    void onMagazineCoverLoad(Magazine magazine, ImageView cover, boolean showSubscriptions);

    void onCategoryOpened(StoreCategory category);

    void onMagazinesLoaded(int index, ArrayList<Magazine> magazines, String title);
}
