package com.dorvavo.magclonerbase.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.ui.adapters.HomePageAdapter;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.ui.menus.IssueMenu;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * The library shelf: a grid of issue cards over an error view and the get-started panel.
 * Subclasses load the issues and fill the grid; this class keeps the shared state, the loading
 * state of the refresh item and the action mode that deletes the selected issues' files.
 */
public abstract class BaseLibraryFragment<T> extends Fragment
        implements PopupMenuListener, AdapterView.OnItemClickListener {

    protected Context context;
    protected FragmentActivity activity;

    /**
     * Everything loaded; displayedIssues is the copy the grid shows, without hidden items unless
     * they are shown.
     */
    protected ArrayList<T> issues = new ArrayList<>();
    protected ArrayList<Issue> displayedIssues = new ArrayList<>();

    protected HomePageAdapter issuesAdapter;
    protected AbsListView listView;
    protected ListErrorView errorView;
    protected ArchiveStore.ArchiveState archiveState;
    protected MenuItem refreshMenuItem;
    protected boolean isLoading;

    /**
     * Set by the read-only app's screens.
     */
    protected boolean readOnly;

    /**
     * The host's downloads; null when the host has none.
     */
    protected DownloaderProvider downloadProvider;

    /**
     * The issues ticked while the delete action mode is on.
     */
    protected ArrayList<Issue> selectedIssues = new ArrayList<>();

    /**
     * Changes made from an issue's menu: deleted files and hidden or shown issues redraw the shelf.
     */
    protected IssueMenu.IssueListener issueMenuCallbacks = new IssueMenu.IssueListener() {
        @Override
        public void onIssueArchived(Issue issue) {
            onIssueDeleted(issue);
        }

        @Override
        public void onIssuesChanged() {
            populateView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        context = activity;
        if (activity instanceof DownloaderProvider) {
            downloadProvider = (DownloaderProvider) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        archiveState = IssueMenu.isShowingHiddenItems(getActivity())
                ? ArchiveStore.ArchiveState.SHOWN : ArchiveStore.ArchiveState.HIDDEN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_library, container, false);
        setupView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoading();
    }

    protected void setupView(View view) {
        listView = (AbsListView) view.findViewById(R.id.library_gridview);
        errorView = (ListErrorView) view.findViewById(R.id.library_error_view);
        listView.setOnItemClickListener(this);
        listView.setMultiChoiceModeListener(new DeleteModeListener());
    }

    /**
     * The first load of the shelf, once the view exists.
     */
    protected abstract void startLoading();

    protected void loadIssues(boolean forceRefresh) {
        setLoading(true);
    }

    /**
     * issues holds the answer: the shelf is drawn from it.
     */
    protected void onIssuesLoaded() {
        setLoading(false);
        populateView();
    }

    protected abstract void populateView();

    protected void setLoading(boolean loading) {
        isLoading = loading;
        if (refreshMenuItem != null) {
            refreshMenuItem.setEnabled(!loading);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (refreshMenuItem != null) {
            refreshMenuItem.setEnabled(!isLoading);
        }
    }

    /**
     * Selecting issues for a delete (a long press) is offered while the shelf shows issues.
     */
    protected void updateDeleteButton() {
        listView.setChoiceMode(displayedIssues.isEmpty()
                ? AbsListView.CHOICE_MODE_NONE : AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    /**
     * The delete item of the action mode was pressed; selectedIssues holds the ticked issues.
     */
    protected abstract void onDeleteAction(ActionMode mode);

    /**
     * The action mode ended without a delete.
     */
    protected void onDeleteCancelled() {
    }

    /**
     * Deletes the downloaded files of the issue in the background; onIssueDeleted follows.
     */
    protected void deleteIssue(Issue issue) {
        IssueDownloadService service = downloadProvider != null && downloadProvider.getDownloader() != null
                ? downloadProvider.getDownloader().getService() : null;
        IssueMenu.startArchive(context, issue, service, issueMenuCallbacks);
    }

    protected void onIssueDeleted(Issue issue) {
    }

    /**
     * The overflow button of the card at this position.
     */
    public abstract void onItemMenuClicked(View v, int position);

    @Override
    public void onPopupMenuCalled(View v, int position) {
        onItemMenuClicked(v, position);
    }

    /**
     * Ticks issues while the action mode is on and deletes their files from it.
     */
    private class DeleteModeListener implements AbsListView.MultiChoiceModeListener {
        private boolean deleted;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            deleted = false;
            selectedIssues.clear();
            menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            Issue issue = (Issue) listView.getItemAtPosition(position);
            if (checked) {
                selectedIssues.add(issue);
            } else {
                selectedIssues.remove(issue);
            }
            issuesAdapter.setChecked(position, checked);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                deleted = true;
                onDeleteAction(mode);
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (issuesAdapter != null) {
                issuesAdapter.clearChecked();
            }
            if (!deleted) {
                onDeleteCancelled();
            }
        }
    }
}
