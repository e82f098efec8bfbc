/*
 * Builds a store row in code: a header with a title and optional subtitle, a see-all link on the
 * right, and below them a horizontally scrolling RecyclerView of cards. Each fill method replaces
 * the list's adapter with a PmHomeCardAdapter of the matching item type. It also resets the
 * see-all link's visibility and click handler, so a reused row carries none over. Taps go to
 * storeListener, and the handlers read that field and the header text only when tapped.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.adapters.PmHomeCardAdapter;
import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * A store row: a header with "see all", over a horizontal list of cards. "See all" hands the whole
 * list to the StoreListener under the row's type, which the host turns into a title list (a
 * category row opens its category instead).
 */
public class IssueListView extends LinearLayout {

    /**
     * Passed to each new adapter when a fill method runs, and read again by see-all handlers on
     * tap; it can be null from a subclass constructor until set.
     */
    protected StoreListener storeListener;
    /**
     * Protected so HomeListView can set its height and view pool.
     */
    protected final RecyclerView list;
    private final TextView headerText;
    private final TextView subtitleText;
    private final TextView seeAllButton;

    public IssueListView(Context context, StoreListener storeListener) {
        super(context);
        this.storeListener = storeListener;
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(0, padding, 0, padding);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding * 2, 0, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        headerText = new TextView(context);
        headerText.setTextSize(18);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setTextColor(0xFF212121);
        subtitleText = new TextView(context);
        subtitleText.setTextColor(0xFF616161);
        texts.addView(headerText);
        texts.addView(subtitleText);
        // Width 0 with weight 1 lets the texts take all the width beside see-all, which pushes the
        // link to the right edge.
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seeAllButton = new TextView(context);
        seeAllButton.setText(R.string.pm_see_all);
        seeAllButton.setTextColor(getResources().getColor(R.color.app_brand_colour));
        seeAllButton.setPadding(padding, padding, padding, padding);
        header.addView(seeAllButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setPadding(padding, 0, padding, 0);
        // Cards scroll under the side padding instead of being cut off at it.
        list.setClipToPadding(false);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The width of the list holding this row.
     */
    public void setParentWidth(int width) {
        // Only a minimum: the row may still grow wider.
        setMinimumWidth(width);
    }

    public void setText(String header, String subtitle) {
        headerText.setText(header);
        subtitleText.setText(subtitle);
        // A null subtitle hides its line.
        subtitleText.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    /**
     * @param showAll whether the row offers "see all"
     */
    public void setIssues(final ArrayList<Issue> issues, boolean showRanking, final int sortIndex,
                          boolean flagOne, boolean flagTwo, boolean showAll) {
        // The adapter takes showRanking and the listener as they are now; the final flag is always
        // false for issues.
        list.setAdapter(new PmHomeCardAdapter<>(getContext(), issues, PmHomeCardAdapter.ItemType.ISSUES,
                showRanking, storeListener, false));
        setSeeAll(showAll, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header text is read on tap, so a header set after this call is the one the
                // listener gets.
                storeListener.onIssuesLoaded(sortIndex, issues, headerText.getText().toString());
            }
        });
    }

    /**
     * A category's row: "see all" opens the category.
     */
    public void setIssues(ArrayList<Issue> issues, boolean showRanking, final int sortIndex,
                          boolean flagOne, boolean flagTwo, boolean showAll, final StoreCategory category) {
        // Builds the adapter and the generic handler first; setSeeAll below replaces that handler.
        // In the other order, see-all would open the plain issue list instead of the category.
        setIssues(issues, showRanking, sortIndex, flagOne, flagTwo, showAll);
        setSeeAll(showAll, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sortIndex and the category go to the listener; the issues are not passed.
                storeListener.onCategorySelected(sortIndex, category);
            }
        });
    }

    /**
     * A ranked list is the list of top subscriptions: its cards open the magazine's subscriptions.
     */
    public void setMagazines(final ArrayList<Magazine> magazines, boolean showRanking, final int listType) {
        // showRanking fills both the ranking flag and the adapter's final flag.
        list.setAdapter(new PmHomeCardAdapter<>(getContext(), magazines, PmHomeCardAdapter.ItemType.TITLE,
                showRanking, storeListener, showRanking));
        // Magazine rows always offer see-all, whatever their size.
        setSeeAll(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                storeListener.onMagazinesLoaded(listType, magazines, headerText.getText().toString());
            }
        });
    }

    public void setRecommendedSubscriptions(final ArrayList<RecommendedTitle> titles, final int sortIndex) {
        list.setAdapter(new PmHomeCardAdapter<>(getContext(), titles, PmHomeCardAdapter.ItemType.RECOMMENDED_TITLE,
                false, storeListener, false));
        setSeeAll(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, no header text is passed.
                storeListener.onRecommendedLoaded(sortIndex, titles);
            }
        });
    }

    private void setSeeAll(boolean shown, OnClickListener listener) {
        seeAllButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The handler is set even when the link is hidden; GONE takes the link out of the layout,
        // so the header texts get the full width.
        seeAllButton.setOnClickListener(listener);
    }
}
