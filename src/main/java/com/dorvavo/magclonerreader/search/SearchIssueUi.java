/*
 * The activity builds a message line above a list in code, then asks MagazineApi to search the
 * issue passed in the intent. It shows one row per matching page, or a message when there are
 * none. A tapped row ends the activity with result 1 and the page index. IssueFragment stands
 * apart: it shows one SearchIssue with, when it carries an issue, its cover, synopsis and a read
 * button.
 */
package com.dorvavo.magclonerreader.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResults;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.CoverImageLoader;

import java.util.ArrayList;

/**
 * Search inside one issue ("issue", the query in SearchManager.QUERY): lists the pages that
 * match, and returns result 1 with the chosen page index in "page".
 */
public class SearchIssueUi extends BaseActivity {

    private ListView list;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(this);
        column.addView(emptyText);
        list = new ListView(this);
        column.addView(list);
        setContentView(column);

        final String query = getIntent().getStringExtra(SearchManager.QUERY);
        // The issue is dereferenced just below with no null check, so the intent must carry it
        // under "issue".
        Issue issue = getIntent().getParcelableExtra("issue");
        setTitle(query);
        MagazineApi.getInstance(this).searchIssues(this, query, issue.getId(), new Response.Listener<SearchIssueResults>() {
            @Override
            public void onResponse(SearchIssueResults response) {
                // A null response, null payload, null page list or empty page list all get the
                // same message, which quotes the query.
                if (response == null || response.payload == null || response.payload.Pages == null || response.payload.Pages.isEmpty()) {
                    emptyText.setText(getString(AppResources.StringRes.search_no_results_for) + " '" + query + "'");
                } else {
                    showPages(response.payload.Pages);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows a general message without the query.
                emptyText.setText(AppResources.StringRes.search_no_results);
            }
        });
    }

    private void showPages(final ArrayList<SearchIssueResults.Page> pages) {
        ArrayList<String> rows = new ArrayList<>();
        for (SearchIssueResults.Page page : pages) {
            // A row reads as the "page" string, the number, a colon and the title, for example
            // "Page 4: Contents" in English.
            rows.add(getString(AppResources.StringRes.page) + " " + page.PageNumber + ": " + page.Title);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The server's PageNumber is reduced by one, so a row for page 4 returns "page" 3.
                setResult(1, new Intent().putExtra("page", pages.get(position).PageNumber - 1));
                finish();
            }
        });
    }

    /**
     * The detail pane of a title search: one matching issue, its cover and synopsis, and a button
     * that opens it.
     */
    public static class IssueFragment extends Fragment {

        private SearchIssue searchIssue;

        public static IssueFragment newInstance(SearchIssue searchIssue) {
            IssueFragment fragment = new IssueFragment();
            // The search result is held only in this field and is not put into the fragment's
            // arguments.
            fragment.searchIssue = searchIssue;
            return fragment;
        }

        public SearchIssue getIssue() {
            return searchIssue;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(getActivity());
            column.addView(name);
            // Without a search result the view is just an empty name line.
            if (searchIssue == null) {
                return column;
            }
            name.setText(searchIssue.Name);
            final Issue issue = searchIssue.issue;
            // The cover, synopsis and read button are added only when the result carries an issue.
            if (issue != null) {
                ImageView cover = new ImageView(getActivity());
                // A zero height with weight 1 lets the cover take the height left over by the
                // texts and the button.
                column.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                ImageLoader.getInstance(getActivity()).loadImage(issue.getLowCoverUrl(), cover);
                TextView synopsis = new TextView(getActivity());
                synopsis.setText(issue.getIssueSynopsis());
                column.addView(synopsis);
                Button read = new Button(getActivity());
                read.setText(AppResources.StringRes.read);
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoverImageLoader.openIssue(getActivity(), issue, IssueDownloadService.getInstance(getActivity()), "search");
                    }
                });
                column.addView(read);
            }
            return column;
        }
    }
}
