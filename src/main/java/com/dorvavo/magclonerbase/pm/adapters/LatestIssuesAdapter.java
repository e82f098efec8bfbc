/*
 * Shows the home page's latest issues as cards, each with a cover, a name and two
 * download-progress pin buttons: one for the print edition and one for the custom edition. The
 * constructor first passes the list to ArchiveStore.removeArchivedIssues, then reads cover sizes
 * from resources and starts a CustomIssuesLoader. That loader builds a list of CustomIssue entries
 * on a background thread, matched to the issues by index. Until the loader finishes, binding sets
 * print progress only; its onPostExecute calls notifyDataSetChanged so every card rebinds and the
 * custom pin picks up its progress. Card taps go to the StoreListener and overflow taps go to the
 * PopupMenuListener, both keyed by bind-time position.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * Custom Adapter implementation to adapt Issues for the Latest Issues category in the home page.
 */
public class LatestIssuesAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private Context context;
    /**
     * Read by binding on the UI thread and by CustomIssuesLoader on a background thread.
     */
    protected ArrayList<Issue> issues;
    /**
     * When null, overflow buttons get no click listener from this adapter.
     */
    protected PopupMenuListener popupMenuListener;
    private final StoreListener featureClickListener;

    private ImageLoader imageLoader;
    /**
     * Pixel sizes read once in the constructor and passed to every cover load.
     */
    private final int coverWidth;
    private final int coverHeight;

    /**
     * Matched to issues by index and set by CustomIssuesLoader once it has filled it. It stays null
     * until then, and entries are null for issues that are not owned custom issues.
     */
    private ArrayList<CustomIssue> customIssues;

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Issue issue = issues.get(position);

        // The previous request kept in the holder is cancelled first, so a recycled card doesn't
        // receive an earlier position's cover.
        holder.imageRequest = loadCover(issue.getLowCoverUrl(), holder.imageRequest, holder.coverImage);

        holder.primaryText.setText(issue.getName());

        // The print pin is hidden for issues that exist only as custom editions.
        if (issue.isCustomOnly()) {
            holder.printButton.setVisibility(View.GONE);
        }
        else {
            holder.printButton.setVisibility(View.VISIBLE);
        }

        // The custom pin needs two things: the issue must be custom, and the app's custom build
        // type must be something other than NONE.
        if (issue.isCustom() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE) {
            holder.customButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.customButton.setVisibility(View.GONE);
        }

        updatePinButtons(position, holder.printButton, holder.customButton);

        // The listeners capture the position at bind time; notifyDataSetChanged rebinds every
        // card, which refreshes them whenever the whole list is redrawn.
        setPopupMenuClick(holder.overflowButton, position);
        setItemClick(holder, position);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_pm_latestissue_item, parent, false);

        return new CardViewHolder(view);
    }

    public LatestIssuesAdapter(Context context, ArrayList<Issue> issues, PopupMenuListener onPopupMenuCalled, StoreListener onFeatureItemClick) {
        this.context = context;
        this.issues = issues;
        this.popupMenuListener = onPopupMenuCalled;
        this.featureClickListener = onFeatureItemClick;

        // Runs before the loader starts, so the loader walks the list as it stands after this
        // call.
        ArchiveStore.removeArchivedIssues(context, this.issues);

        imageLoader = ImageLoader.getInstance(context);

        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.pm_home_latest_issues_width);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.pm_home_latest_issues_image_height);

        // Started last, once every field the loader and binding read has been set.
        new CustomIssuesLoader().execute();
    }

    @Override
    public int getItemCount() {
        return issues == null ? 0 : issues.size();
    }

    /**
     * Load the cover image for the issue.
     *
     * @return The ImageRequest for the loaded cover, or null if loading failed.
     */
    private ImageRequest loadCover(String url, ImageRequest fetcher, ImageView image) {

        if (fetcher != null) {
            fetcher.cancel();
        }

        ImageRequest request = null;
        try {
            // Any exception is printed and null is returned, so the next bind has nothing to
            // cancel.
            request = imageLoader.loadImage(url, image, false, coverWidth, coverHeight);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return request;
    }

    public void setPopupMenuClick(ImageButton popupMenuBtn, final int position) {
        if (popupMenuListener != null) {

            popupMenuBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupMenuListener.onPopupMenuCalled(v, position);
                }
            });
        }
    }

    private void setItemClick(final CardViewHolder holder, final int position) {

        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The issue is looked up at tap time using the bind-time position, and the card's
                // cover ImageView is passed along.
                featureClickListener.onIssueCoverLoad(issues.get(position), holder.coverImage);
            }
        });
    }


    /** Updates the download progress shown on the pin buttons. */
    private void updatePinButtons(int position, PinProgressButton pinBtn, PinProgressButton pinBtnCustom) {

        // A pin counts as checked whenever its progress is above zero; for example, 0 leaves it
        // unchecked and 35 checks it.
        try {
            // Guards against a position past the end of the list.
            if (issues != null && issues.size() > position) {
                pinBtn.setProgress(IssueFiles.countDownloadedPercent(context, issues.get(position)));
                pinBtn.setChecked(pinBtn.getProgress() > 0);
            }
        }
        catch (Exception e) {e.printStackTrace();}

        try {
            // Filled by the background loader, so may not be set yet.
            if (customIssues != null && customIssues.size() > position) {
                // Entries are null for issues that are not owned custom issues, and that null is
                // passed straight to countCustomPercent; any exception is caught below.
                pinBtnCustom.setProgress(IssueFiles.countCustomPercent(
                        context,
                        customIssues.get(position)));
                pinBtnCustom.setChecked(pinBtnCustom.getProgress() > 0);
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Public entry to the same update, for callers refreshing the progress of a card that is
     * already visible.
     */
    public void refreshPinButtons(int position, PinProgressButton pinBtn, PinProgressButton pinBtnCustom) {
        updatePinButtons(position, pinBtn, pinBtnCustom);
    }

    /** Loads the CustomIssue data for each owned custom issue. */
    private class CustomIssuesLoader extends AsyncTask<Void, Void, Void> {

        /**
         * Adds exactly one entry per issue, so indexes line up with issues; an issue that doesn't
         * match, or whose lookup throws, gets a null entry rather than shifting the entries after
         * it.
         */
        protected Void doInBackground(Void... arg0) {
            ArrayList<CustomIssue> loaded = new ArrayList<>();

            for (int i = 0; i<issues.size(); i++) {
                CustomIssue customIssue = null;
                try {
                    if (issues.get(i).isCustom() && issues.get(i).isOwned()) {
                        // A new repository is created for each owned custom issue.
                        CustomIssueRepository data = new CustomIssueRepository(context);
                        customIssue = data.getCustomIssue(issues.get(i));
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                loaded.add(customIssue);
            }

            // The list is built locally and assigned in one step, so binding sees either null or
            // the full list, never a partial one.
            customIssues = loaded;
            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread and rebinds every card so the custom pins show their loaded
            // progress.
            notifyDataSetChanged();
        }
    }
}
