/*
 * List adapter for the store home screen that turns each HomeViewItem into one of three custom row
 * views. Two values on the item drive it. getViewKind picks which view class to build and which
 * recycling pool it goes into, while getType picks the binding call that fills it. The
 * StoreListener given at construction is passed into every IssueListView and into the banner
 * binding calls, so every row reports to the same receiver. The list can be swapped through
 * setItems, and the adapter only reads it.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerbase.pm.views.BannerView;
import com.dorvavo.magclonerbase.pm.views.FeaturedMagazinesView;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
    private static final String TAG = "HomeAdapter";

    private ArrayList<HomeViewItem> items;
    private StoreListener callback;
    private Context context;

    public HomeAdapter(Context context, ArrayList<HomeViewItem> items, StoreListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Only the reference is replaced and no observers are notified here, so the visible rows
     * change only when a data-set change is triggered from outside.
     */
    public void setItems(ArrayList<HomeViewItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Falls back to 0 (KIND_DEFAULT) when the lookup throws, for example when items is null or
        // the position is out of range, so the list still gets a valid view type.
        try {
            type = items.get(position).getViewKind();
        } catch (Exception ignored) { }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // getViewKind returns kinds 0 to 3 (KIND_DEFAULT to KIND_LIST), and each view type must be
        // below this count; KIND_GRID is 4, so every kind fits.
        return HomeViewItem.KIND_GRID;
    }

    /**
     * Holds the one view built for a row. Only the field that matches the row's kind is set, and
     * the others stay null.
     */
    public class ViewHolder {
        public IssueListView issuesView;
        public BannerView bannerView;
        public FeaturedMagazinesView carouselView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewItem item = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // KIND_LIST and KIND_DEFAULT both build an IssueListView, but as separate view types
            // they are recycled in separate pools.
            switch(item.getViewKind()) {
                case HomeViewItem.KIND_LIST: {
                    convertView = new IssueListView(context, callback);
                    holder.issuesView = (IssueListView) convertView;
                    break;
                }
                case HomeViewItem.KIND_DEFAULT: {
                    convertView = new IssueListView(context, callback);
                    holder.issuesView = (IssueListView) convertView;
                    break;
                }
                case HomeViewItem.KIND_BANNER: {
                    convertView = new BannerView(context);
                    holder.bannerView = (BannerView) convertView;
                    break;
                }
                case HomeViewItem.KIND_SINGLE: {
                    convertView = new FeaturedMagazinesView(context);
                    holder.carouselView = (FeaturedMagazinesView) convertView;
                    break;
                }
            }
            if (convertView != null) {
                convertView.setTag(holder);
            } else {
                DebugLog.errorNoop(TAG, "Missing convertview");
            }
        }else {
            // getViewKind and the binding switch below agree type by type, so a recycled holder
            // already has the field this item's type uses. For example, TYPE_CAROUSEL maps to
            // KIND_SINGLE, which sets carouselView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed and swallowed, so the row is still returned,
        // possibly only partly bound.
        try {

            switch(item.getType()) {
                case HomeViewItem.TYPE_ISSUES:
                case HomeViewItem.TYPE_ISSUES_ALT: {
                    DebugLog.verbose(TAG, "GetView Issues");
                    holder.issuesView.setParentWidth(parent.getWidth());
                    // The overload that takes a StoreCategory is used only when the item carries
                    // one.
                    if (item.storeCategory != null) {
                        holder.issuesView.setIssues(item.issues, item.showTitle, item.sortIndex,
                                item.flagOne, item.flagTwo, item.flagThree, item.storeCategory);
                    } else {
                        holder.issuesView.setIssues(item.issues, item.showTitle, item.sortIndex,
                                item.flagOne, item.flagTwo, item.flagThree);
                    }
                    holder.issuesView.setText(item.headerText, item.subtitle);
                    break;
                }
                case HomeViewItem.TYPE_BANNER:
                    DebugLog.verbose(TAG, "GetView Banner");
                    // Only the first issue of the list is shown. An empty list throws here, and
                    // the exception ends in the catch below.
                    holder.bannerView.showBanner(item.issues.get(0), callback, item.storeCategory);
                    holder.bannerView.setHeaderText(item.headerText);
                    break;
                case HomeViewItem.TYPE_SINGLE_ISSUE:
                    DebugLog.verbose(TAG, "GetView Single Issue");
                    // TYPE_SINGLE_ISSUE reads the single issue field, not the issues list.
                    holder.bannerView.showIssue(item.issue, callback);
                    holder.bannerView.setHeaderText(item.headerText);
                    break;
                case HomeViewItem.TYPE_MAGAZINES:
                    DebugLog.verbose(TAG, "GetView Magazines");
                    holder.issuesView.setParentWidth(parent.getWidth());
                    // Magazine rows read the magazines list, not issues, but share the issue list
                    // view and its header text.
                    holder.issuesView.setMagazines(item.magazines, item.showTitle, item.sortIndex);
                    holder.issuesView.setText(item.headerText, item.subtitle);
                    break;
                case HomeViewItem.TYPE_SINGLE_MAGAZINE:
                    DebugLog.verbose(TAG, "GetView Single Issue");
                    holder.bannerView.showMagazine(item.magazine, callback);
                    holder.bannerView.setHeaderAndSubtitle(item.headerText, item.subtitle);
                    break;
                case HomeViewItem.TYPE_CAROUSEL:
                    // Uses the item's listener and the parent width.
                    holder.carouselView.setPopupMenuListener(item.popupMenuListener);
                    holder.carouselView.bind(context, parent.getWidth());
                    break;
                case HomeViewItem.TYPE_RECOMMENDED:
                    DebugLog.verbose(TAG, "GetView Recommended");
                    holder.issuesView.setParentWidth(parent.getWidth());
                    // Recommended rows take only the titles and sortIndex, with none of the
                    // showTitle or flag values.
                    holder.issuesView.setRecommendedSubscriptions(item.recommendedTitles, item.sortIndex);
                    holder.issuesView.setText(item.headerText, item.subtitle);
                    break;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
