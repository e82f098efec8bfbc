/*
 * Builds the bookmark panel the first time it is opened, pins it to the right edge of the
 * activity's content frame, and reloads the list from BookmarkDatabase on every open, add and
 * delete. The bookmarks field and the list's adapter must stay in step, because item taps and the
 * context menu look bookmarks up by list position. Bookmarks store a page index: in the
 * double-page layout a spread is bookmarked by its left page, and a tapped bookmark is passed to
 * the scroller's goToPage. populateContextMenu must run before handleContextItem, which deletes
 * whichever bookmark the last context menu remembered.
 */
package com.dorvavo.magclonerreader.reader.text;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvavo.magclonerbase.ui.adapters.ReaderBookmarksAdapter;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.interfaces.PageProvider;
import com.dorvavo.magclonerreader.reader.interfaces.PageScroller;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;

import java.util.ArrayList;

/**
 * The navigator: a panel over the right side of the reader with the issue's bookmarks. It
 * bookmarks the page on screen, goes to a bookmark that is tapped, and deletes one through the
 * context menu of a long press.
 */
public class ReaderNavigator {

    private Context context;
    private Activity activity;
    private PageProvider pages;
    private PageScroller scroller;
    private Issue issue;
    private LinearLayout panel;
    private ListView list;
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    private Bookmark contextBookmark;

    /**
     * The type bound lets one reader object serve as both the pager source and the page navigator;
     * it is kept in two fields, one for each role.
     */
    public <T extends PageProvider & PageScroller> ReaderNavigator(Context context, Activity activity, T reader, Issue issue) {
        this.context = context;
        this.activity = activity;
        this.pages = reader;
        this.scroller = reader;
        this.issue = issue;
    }

    public boolean isOpen() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public boolean isNavigating() {
        return isOpen();
    }

    /**
     * Only the first open creates the panel. Every open reloads the list, so bookmarks added or
     * deleted while the panel was hidden show up.
     */
    public void open() {
        if (panel == null) {
            createPanel();
        }
        updateNavigation();
        panel.setVisibility(View.VISIBLE);
    }

    public void close() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the bookmark list, as after a page change.
     */
    public void updateNavigation() {
        // Before the panel exists there is no list to fill, so this does nothing. open() calls it
        // again once the panel has been created.
        if (list == null) {
            return;
        }
        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        // This replaces the list that click and context-menu positions index into, so it has to
        // happen before the new adapter is set.
        bookmarks = db.getBookmarks(issue.getGuid());
        db.close();
        // the adapter reads thumbnails under the storage folder, in the issue's own folder
        list.setAdapter(new ReaderBookmarksAdapter(context, bookmarks, issue.getTitleGuid() + "/" + issue.getId()));
    }

    public void populateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only long presses on the bookmark list get the delete item. The bookmark is remembered
        // here because handleContextItem receives no position.
        if (v == list && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            contextBookmark = bookmarks.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
            menu.add(AppResources.StringRes.menu_delete);
        }
    }

    /**
     * The context menu has one item: delete the bookmark it was opened on.
     */
    public void handleContextItem() {
        if (contextBookmark != null) {
            BookmarkDatabase db = new BookmarkDatabase(context);
            db.open();
            db.deleteBookmark(contextBookmark.issueGuid, contextBookmark.page);
            db.close();
            // Clearing the bookmark makes a repeated call do nothing until another context menu is
            // opened.
            contextBookmark = null;
            updateNavigation();
        }
    }

    private void addBookmark() {
        int item = pages.getViewPager().getCurrentItem();
        // In double-page layout, item 3 shows pages 5 and 6, so the bookmark is page 5. Item 0
        // gives -1, which is clamped to page 0, the cover. In single-page layouts the item is the
        // page.
        int page = PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE ? Math.max(0, item * 2 - 1) : item;
        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        db.addBookmark(issue, page);
        db.close();
        updateNavigation();
    }

    private void createPanel() {
        float density = context.getResources().getDisplayMetrics().density;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xF0FAFAFA);
        Button add = new Button(context);
        add.setText(AppResources.StringRes.bookmark_page);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });
        panel.addView(add);
        list = new ListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden first, so the page the reader moves to is not covered.
                close();
                scroller.goToPage(bookmarks.get(position).page);
            }
        });
        // Registering makes a long press on the list open a context menu on the activity. The
        // delete item only appears when the activity passes that call on to populateContextMenu.
        activity.registerForContextMenu(list);
        // A zero height with weight 1 gives the list all the height left under the button.
        panel.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The panel is 260 dp wide, full height and gravity right. Because it is added last to the
        // content frame, it is drawn over the reader.
        content.addView(panel, new FrameLayout.LayoutParams((int) (260 * density), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }
}
