package com.dorvavo.magclonerbase.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.ui.menus.IssueMenu;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.triactivemedia.bcfc.R;

/**
 * The library's grid of the user's titles, on the same layout as the issue shelf. Subclasses
 * fetch the titles and set the grid's adapter; this class shows the empty and error states and
 * deletes issue files for them. It is also the host's DownloadFragment: download progress redraws
 * the grid.
 */
public abstract class BaseLibraryTitlesFragment extends Fragment
        implements PopupMenuListener, AdapterView.OnItemClickListener, DownloadFragment {

    protected Context context;
    protected GridView gridView;
    protected ListErrorView errorView;
    protected ArchiveStore.ArchiveState archiveState;
    protected MenuItem refreshMenuItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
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

    protected void setupView(View v) {
        gridView = (GridView) v.findViewById(R.id.library_gridview);
        errorView = (ListErrorView) v.findViewById(R.id.library_error_view);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshOnStart();
    }

    /**
     * The first load, once the view exists.
     */
    protected abstract void refreshOnStart();

    /**
     * Starts a load: the error view goes until its answer.
     */
    protected void fetchMagazines(boolean forceRefresh) {
        errorView.setVisibility(View.GONE);
    }

    protected abstract void updateAdapter();

    protected abstract void onActionModeStarted(ActionMode mode);

    /**
     * An issue of a title changed on disk.
     */
    protected abstract void onIssueChanged(Issue issue);

    protected abstract void onLoadFinished();

    /**
     * The overflow button of the title at this position.
     */
    public abstract void showItemPopup(View v, int position);

    @Override
    public void onPopupMenuCalled(View v, int position) {
        showItemPopup(v, position);
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {
    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {
    }

    protected void showEmpty() {
        showMessage(R.string.library_get_started_description, R.drawable.error_download);
    }

    protected void showError() {
        showMessage(R.string.fetch_failed_message, R.drawable.error_search);
    }

    private void showMessage(int message, int image) {
        gridView.setAdapter(null);
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(message);
        errorView.setImage(image);
        onLoadFinished();
    }

    /**
     * Redraws the cards already shown, for example with new download progress.
     */
    protected void refreshViews() {
        if (gridView != null && gridView.getAdapter() != null) {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Deletes the issue's files in the background; onIssueChanged follows.
     */
    protected void archiveIssue(Issue issue) {
        IssueDownloadService service = null;
        if (getActivity() instanceof DownloaderProvider && ((DownloaderProvider) getActivity()).getDownloader() != null) {
            service = ((DownloaderProvider) getActivity()).getDownloader().getService();
        }
        IssueMenu.startArchive(context, issue, service, new IssueMenu.IssueListener() {
            @Override
            public void onIssueArchived(Issue issue) {
                onIssueChanged(issue);
            }

            @Override
            public void onIssuesChanged() {
                updateAdapter();
            }
        });
    }

    @Override
    public void refreshIssue(int issueId) {
        refreshViews();
    }
}
