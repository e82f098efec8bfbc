/*
 * Shows the bookmarks saved for one issue in a grid, and opens the issue at a bookmark's page when
 * one is tapped. Either factory stores the issue as a parcelable argument under "issueobject".
 * onCreateView reads it back, inflates the grid and loads the bookmarks from the local database.
 * Deleting a bookmark through a card's popup menu removes its row and reloads the grid. When the
 * issue has no bookmarks, the parent fragment, cast to Refreshable, is asked to refresh. A
 * download manager is registered in onResume and unregistered in onPause.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.dorvavo.magclonerbase.callbacks.Refreshable;
import com.dorvavo.magclonerbase.ui.adapters.BookmarkAdapter;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class BookmarkListFragment extends Fragment implements PopupMenuListener {

	public Issue issue;
	private BookmarkAdapter bookmarkAdapter;
	private ArrayList<Bookmark> bookmarks;
	private GridView bookmarkGrid;
	private DownloadManager downloadManager;

    private Refreshable callbacks;

	public static BookmarkListFragment newInstance(Issue issue) {
		BookmarkListFragment fragment = new BookmarkListFragment();
		Bundle args = new Bundle();
		args.putParcelable("issueobject", issue);
		fragment.setArguments(args);
		return fragment;
	}

	public static BookmarkListFragment newInstance(PMBookmarkIssue issue) {
		BookmarkListFragment fragment = new BookmarkListFragment();
		// The bookmark issue is turned into an Issue so that both factories store the same
		// parcelable type under the same key, which is the only form onCreateView reads back.
		Issue issueFromBookmark = new Issue(issue);
		Bundle args = new Bundle();
		args.putParcelable("issueobject", issueFromBookmark);
		fragment.setArguments(args);
		return fragment;
	}


    @SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Every callback is a no-op: nothing is started and both handlers are null. The manager is
		// used for register and unregister, and to supply the service passed when a bookmark opens
		// the issue.
		DownloadManager.DownloadCallbacks downloadCallbacks = new DownloadManager.DownloadCallbacks() {

			@Override
			public void startDownloadIfNeeded() {
			}

            @Override
            public Handler getHideHandler() {
                return null;
            }

            @Override
            public Handler getPageHandler() {
                return null;
            }
        };

        // Created before the container check, so onResume and onPause still find a download manager when no
        // view is made.
        downloadManager = new DownloadManager(downloadCallbacks);

		// With no container the fragment makes no view, so the issue argument is never read and no
		// bookmarks are loaded.
		if (container == null) {
			return null;
		}
        issue = getArguments().getParcelable("issueobject");

        setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);

		bookmarkGrid = (GridView) view.findViewById(R.id.bookmarkGrid);
		bookmarkGrid.setVisibility(View.VISIBLE);
		bookmarkGrid.setEmptyView(view.findViewById(R.id.empty));
		bookmarkGrid.setOnItemClickListener(new BookmarkClickListener());
		loadBookmarks();

		return view;
	}

    @Override
    public void onStart() {
        super.onStart();
        // getParentFragment gives null when this fragment is not nested, which leaves callbacks
        // null. A parent that is not Refreshable makes this cast throw ClassCastException.
        callbacks = (Refreshable) getParentFragment();
    }

    private void loadBookmarks() {
		/* First we load the bookmarks from local database */
		BookmarkDatabase db = new BookmarkDatabase(getActivity());
		db.open();
		// Bookmarks are looked up by the issue's guid. The database is opened and closed around
		// each read or delete rather than held for the fragment's life.
		bookmarks = db.getBookmarks(issue.getGuid());
		db.close();

		if(bookmarks.size() == 0){
			// The first load happens before onStart has set the callbacks
			if (callbacks == null) {
				callbacks = (Refreshable) getParentFragment();
			}
			if (callbacks != null) {
				callbacks.refresh();
			}
		}
		bookmarkAdapter = new BookmarkAdapter(getActivity(), bookmarks, issue, this);
		bookmarkGrid.setAdapter(bookmarkAdapter); // Add adapter to our grid
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (downloadManager != null) {
			downloadManager.register(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (downloadManager != null) {
			downloadManager.unregister(getActivity());
		}
	}

    @Override
    public void onPopupMenuCalled(View v, final int position) {
        //Google style menu popup
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu_delete) {
                    Bookmark obj = (Bookmark) bookmarkGrid.getItemAtPosition(position);
                    BookmarkDatabase db = new BookmarkDatabase(getActivity());
                    db.open();
                    // A bookmark is identified by its issue guid plus its page, so only the tapped
                    // entry is removed. loadBookmarks then rebuilds the list and a new adapter
                    // from the database.
                    db.deleteBookmark(obj.issueGuid, obj.page);
                    db.close();

                    loadBookmarks();
                }
                return true;
            }
        });
        popup.inflate(R.menu.popup_bookmarks);
        popup.show();
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {

    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {

    }

    private class BookmarkClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped position indexes both the adapter and the bookmarks list. They stay in
			// step because loadBookmarks builds the adapter from that same list.
			Bookmark bookmarkObject = (Bookmark) bookmarkAdapter.getItem(position);

			if (bookmarkObject != null) {
				// The bookmark's page is passed so the issue opens at that page rather than at its
				// start.
				CoverImageLoader.openIssue(getActivity(), issue, downloadManager.getService(), bookmarks.get(position).page, "Bookmarks");
			}
		}
	}
}
