/*
 * Wires a menu item so that each tap fetches the issue's contents from MagazineApi anew. When a
 * response arrives while the activity is still running, its pages are listed in a dialog, and
 * choosing one calls PageScroller.goToPage with that entry's page number. A failed fetch shows
 * nothing.
 */
package com.dorvavo.magclonerreader.reader.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueContents;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.reader.interfaces.PageScroller;

/**
 * The reader's Contents item: lists the issue's pages from the server and goes to the one chosen.
 */
public class MenuHelper {

    private Context context;
    private Activity activity;
    private Issue issue;
    private PageScroller scroller;

    public MenuHelper(Context context, Activity activity, Issue issue, PageScroller scroller) {
        this.context = context;
        this.activity = activity;
        this.issue = issue;
        this.scroller = scroller;
    }

    public void attachMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showContents();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private void showContents() {
        MagazineApi.getInstance(context).fetchIssueContents(context, issue, new Response.Listener<GetIssueContents>() {
            @Override
            public void onResponse(final GetIssueContents contents) {
                // A missing body or list is dropped, and so is a late response once the activity
                // is finishing, since a dialog needs a live window.
                if (contents == null || contents.value == null || activity.isFinishing()) {
                    return;
                }
                String[] pages = new String[contents.value.size()];
                for (int i = 0; i < pages.length; i++) {
                    // PageNumber counts from 0 while labels count from 1: PageNumber 4 shows as
                    // the page string followed by 5.
                    pages[i] = context.getString(AppResources.StringRes.page) + " " + (contents.value.get(i).PageNumber + 1);
                }
                new AlertDialog.Builder(activity)
                        .setTitle(AppResources.StringRes.menu_contents)
                        .setItems(pages, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes labels built from the same list in the same order,
                                // so it picks the matching entry; the zero-based PageNumber goes
                                // to goToPage unchanged.
                                scroller.goToPage(contents.value.get(which).PageNumber);
                            }
                        })
                        .show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }
}
