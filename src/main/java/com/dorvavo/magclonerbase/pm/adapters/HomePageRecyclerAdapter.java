/*
 * Drives the home page RecyclerView, where each HomeViewItem picks one of four custom views
 * through its view kind. getItemViewType reports the item's kind, onCreateViewHolder builds the
 * matching view wrapped in a GenericViewHolder, and onBindViewHolder casts the holder back to that
 * view's type and fills it from the item. For kinds other than the default, the item's type then
 * picks which setters to call. One StoreListener is handed to the list-style views when they are
 * created and to the banner views when they are bound, and one RecycledViewPool is shared by every
 * default-kind row. setItems swaps the whole list and redraws.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerbase.pm.views.BannerView;
import com.dorvavo.magclonerbase.pm.views.FeaturedMagazinesView;
import com.dorvavo.magclonerbase.pm.views.HomeListView;
import com.dorvavo.magclonerbase.pm.views.LatestIssuesView;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class HomePageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "PmHomePageRecyclerAdapter";

    private Context context;
    private ArrayList<HomeViewItem> items;
    /**
     * Reaches the views in two ways: through setStoreListener at creation, and as an argument to
     * the banner's show calls at bind time.
     */
    private final StoreListener callback;
    /**
     * Shared so the inner lists of all default-kind HomeListViews draw from one pool of recycled
     * views instead of one pool each.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public HomePageRecyclerAdapter(Context context, ArrayList<HomeViewItem> items, StoreListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;

        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Select the correct view to inflate depending on the type of view the item requires.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a viewType that matches none of the four kinds, and that null is returned
        // as is.
        GenericViewHolder viewHolder = null;

        switch (viewType) {
            case HomeViewItem.KIND_DEFAULT:
                // Default and list kinds get the StoreListener here, while banner and single kinds
                // get it later through their bind calls.
                HomeListView homeListView = new HomeListView(context);
                homeListView.setStoreListener(callback);
                viewHolder = new GenericViewHolder<>(homeListView, parent);
                break;
            case HomeViewItem.KIND_BANNER:
                viewHolder = new GenericViewHolder<>(new BannerView(context), parent);
                break;
            case HomeViewItem.KIND_SINGLE:
                viewHolder = new GenericViewHolder<>(new FeaturedMagazinesView(context), parent);
                break;
            case HomeViewItem.KIND_LIST:
                LatestIssuesView latestIssuesView = new LatestIssuesView(context);
                latestIssuesView.setStoreListener(callback);
                viewHolder = new GenericViewHolder<>(latestIssuesView, parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Pick the specific view to bind depending on what kind of view the home item is supposed to be.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        HomeViewItem item = items.get(position);

        // Only the variable for the item's view kind gets set below; the other three stay null.
        GenericViewHolder<HomeListView> listViewHolder = null;
        GenericViewHolder<BannerView> bannerViewHolder = null;
        GenericViewHolder<FeaturedMagazinesView> registerViewHolder = null;
        GenericViewHolder<LatestIssuesView> latestIssuesViewHolder = null;

        // Because generic type arguments are erased, these casts only check that the holder is a
        // GenericViewHolder at all.
        try {
            switch (item.getViewKind()) {
                case HomeViewItem.KIND_DEFAULT:
                    listViewHolder = (GenericViewHolder<HomeListView>)baseHolder;
                    break;
                case HomeViewItem.KIND_BANNER:
                    bannerViewHolder = (GenericViewHolder<BannerView>)baseHolder;
                    break;
                case HomeViewItem.KIND_SINGLE:
                    registerViewHolder = (GenericViewHolder<FeaturedMagazinesView>)baseHolder;
                    break;
                case HomeViewItem.KIND_LIST:
                    latestIssuesViewHolder = (GenericViewHolder<LatestIssuesView>)baseHolder;
                    break;

            }
        }
        catch (ClassCastException ex) {
            ex.printStackTrace();
            DebugLog.warnNoop(LOG_TAG, "Tried to cast the wrong kind of holder");
        }


        // Bind the given view to the data...
        if (item.getViewKind() == HomeViewItem.KIND_DEFAULT) {
            if (listViewHolder != null) {
                // The card height is read from resources on each bind, and the shared pool is
                // attached before the item is set.
                listViewHolder.getView().setCardHeight(context.getResources().getDimensionPixelSize(R.dimen.pm_card_home_height));
                listViewHolder.getView().setRecycledViewPool(recycledViewPool);
                listViewHolder.getView().setItem(item);
            }
            else{
                DebugLog.warnNoop(LOG_TAG, "ListViewHolder is null");
            }
        } else {
            // The banner holder serves the banner, single issue and single magazine types; the
            // carousel uses the FeaturedMagazinesView holder and the alternate issues type uses
            // the LatestIssuesView holder.
            switch (item.getType()) {
                case HomeViewItem.TYPE_BANNER:
                    DebugLog.verbose(LOG_TAG, "GetView Banner");
                    // Shows the item's first unowned issue together with its store category.
                    bannerViewHolder.getView().showBanner(item.getFirstUnownedIssue(), callback, item.storeCategory);
                    bannerViewHolder.getView().setHeaderText(item.headerText);
                    break;
                case HomeViewItem.TYPE_SINGLE_ISSUE:
                    DebugLog.verbose(LOG_TAG, "GetView Single Issue");
                    bannerViewHolder.getView().showIssue(item.issue, callback);
                    bannerViewHolder.getView().setHeaderText(item.headerText);
                    break;
                case HomeViewItem.TYPE_SINGLE_MAGAZINE:
                    DebugLog.verbose(LOG_TAG, "GetView Single Issue");
                    bannerViewHolder.getView().showMagazine(item.magazine, callback);
                    // Magazine cards take a subtitle as well as the header, while the banner and
                    // single issue cases set only header text.
                    bannerViewHolder.getView().setHeaderAndSubtitle(item.headerText, item.subtitle);
                    break;
                case HomeViewItem.TYPE_CAROUSEL:
                    registerViewHolder.getView().setPopupMenuListener(item.popupMenuListener);
                    // The carousel is bound using the current width of the parent that the holder
                    // keeps.
                    registerViewHolder.getView().bind(context, registerViewHolder.getParent().getWidth());
                    break;
                case HomeViewItem.TYPE_ISSUES_ALT:
                    latestIssuesViewHolder.getView().setItem(item);
                    latestIssuesViewHolder.getView().setHeaderText(item.headerText);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list this returns 0, but getItemCount already reports no items in that case.
        return items == null ? 0 : items.get(position).getViewKind();
    }

    /**
     * Keeps the given list reference and rebinds every row through notifyDataSetChanged.
     */
    public void setItems(ArrayList<HomeViewItem> homeViewItems) {
        this.items = homeViewItems;
        notifyDataSetChanged();
    }

}
