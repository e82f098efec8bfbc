/*
 * Shows a grid of other titles from the same publisher and opens a title's store listing when a
 * cell is tapped. onCreate binds the views, then starts an asynchronous fetch keyed by the app's
 * guid string. The response either fills the grid or calls showError. Titles without an app link,
 * and the app's own title, are dropped before display. The filtered list is kept in magazines so
 * the click listener can map a grid position back to a title. The store header is shown only when
 * more than one title remains and AppUtils.isAmazon reports false.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.adapters.DownloadInfoHolder;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.NavigationCallback;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class ActivityMoreFromPublisher extends BaseActivity implements NavigationCallback {
    /**
     * Referral source passed with every store link opened from this screen, both from grid taps
     * and from the store button.
     */
    public static final String SOURCE = "inapp_morefrompublisher";
    private GridView gridView;
    private TextView errorText;
    private Context context;
    /**
     * Filtered list that backs the adapter. It stays null until a response yields at least one
     * title, so grid taps can only happen after it is set.
     */
    private ArrayList<Magazine> magazines;
    private Button storeButton;
    private View storeHeader;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityMoreFromPublisher.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_from_pub);
        context = this;


        // Views must be bound before the fetch starts, because the response callbacks write to
        // gridView and errorText.
        setupViews();

        loadPublisherTitles();

        AnalyticsTracker.getInstance(context).trackScreen("More From This Publisher");
    }

    private void setupViews() {
        gridView = (GridView) findViewById(R.id.moreFromPubGridView);
        // The progress view is the grid's empty view, so it stays visible until an adapter with
        // items is set.
        gridView.setEmptyView(findViewById(R.id.moreFromPubProgress));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // App links are only opened outside Amazon builds
                if (!AppUtils.isAmazon(context)) {
                    try {
                        // position indexes the same list the adapter shows. Any exception from
                        // building the link or opening the listing is printed, and the tap does
                        // nothing else.
                        AppHelper.openStoreListingWithReferral(context, magazines.get(position).getAppLink(context), SOURCE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        errorText = (TextView) findViewById(R.id.moreFromPubText);
        storeHeader = findViewById(R.id.more_from_pub_pocketmags_header);
        storeButton = (Button) findViewById(R.id.more_from_pub_button_pm);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store app itself rather than one title, tagged with the same referral
                // source.
                AppHelper.openStoreApp(context, SOURCE);
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    private void loadPublisherTitles() {
        // Results arrive on the listener callbacks. A null response or a request error is treated
        // as a load failure, while a response with no value or an empty title list is reported as
        // no apps being available.
        MagazineApi.getInstance(context).fetchPublisherTitles(context, getString(R.string.guid),
                new Response.Listener<GetPublisherTitles>() {

                    @Override
                    public void onResponse(GetPublisherTitles response) {
                        if (response != null) {
                            if (response.value != null) {
                                if (response.value.PublisherTitlesInfo != null && response.value.PublisherTitlesInfo.size() > 0) {
                                    showPublisherTitles(response);
                                } else {
                                    showError(R.string.error_no_more_apps_available);
                                }

                            } else {
                                showError(R.string.error_no_more_apps_available);
                            }
                        } else {
                            showError(R.string.error_loading_apps);
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(R.string.error_loading_apps);

                    }
                });
    }

    private void showPublisherTitles(GetPublisherTitles response) {
        ArrayList<Magazine> magsToRemove = new ArrayList<Magazine>();
        // Titles to drop are collected first and removed after the loop, because removing from the
        // list while iterating it would throw a ConcurrentModificationException.
        for (Magazine m : response.value.PublisherTitlesInfo) {
            // Skip titles without an app link and the current app
            try {
                if (m.getAppLink(context) == null) {
                    magsToRemove.add(m);
                } else if (m.getTitleId() == Integer.valueOf(getString(R.string.title_id))) {
                    magsToRemove.add(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response.value.PublisherTitlesInfo.removeAll(magsToRemove);

        // Example: three titles, where one has no link and one is this app, leaves one title; it
        // is shown without the store header, since shouldShowHeader needs more than one. If all
        // three are removed, the no-apps error is shown instead.
        if (response.value.PublisherTitlesInfo.size() == 0) {
            showError(R.string.error_no_more_apps_available);
            return;
        }
        magazines = response.value.PublisherTitlesInfo;
        gridView.setAdapter(new PublisherAdapter(context, magazines));
        if (shouldShowHeader()) {
            showStoreHeader();
        } else {
            hideStoreHeader();
        }
    }

    private void showStoreHeader() {
        if (storeHeader != null) {
            storeHeader.setVisibility(View.VISIBLE);
        }
    }

    private void hideStoreHeader() {
        if (storeHeader != null) {
            storeHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Reads magazines, so it is only called after the filtered list has been assigned.
     */
    private boolean shouldShowHeader() {
        if (AppUtils.isAmazon(context)) {
            return false;
        } else {
            return magazines.size() > 1;
        }
    }

    /**
     * Hides both the grid and the progress view so only the message remains.
     */
    private void showError(int errorMessage) {
        gridView.setVisibility(View.GONE);
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
        findViewById(R.id.moreFromPubProgress).setVisibility(View.GONE);
    }

    // NAV DRAWER CALLBACKS
    @Override
    public boolean onNavigationItemSelected(BaseNavigationDrawer.NavItem navigationItem) {
        // Returning false leaves every drawer selection unhandled here.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no reference to the activity. It reads the list it was given directly,
     * so changes to that list appear on the next redraw.
     */
    private static class PublisherAdapter extends BaseAdapter {

        private ArrayList<Magazine> magazines;
        private ImageLoader imageLoader;
        private LayoutInflater inflater;

        public PublisherAdapter(Context context, ArrayList<Magazine> pubList) {
            magazines = pubList;
            imageLoader = ImageLoader.getInstance(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns zero for a null list so the grid simply stays empty.
            return magazines == null ? 0 : magazines.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            PublisherViewHolder pvh;
            // A new cell is inflated once and its child views are cached in a holder tagged on it;
            // recycled cells reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_more_from_pub, parent, false);
                pvh = new PublisherViewHolder();
                pvh.coverImage = (ImageView) convertView.findViewById(R.id.moreFromPubRowImage);
                pvh.titleText = (TextView) convertView.findViewById(R.id.moreFromPubRowTitleText);
                pvh.descriptionText = (TextView) convertView.findViewById(R.id.moreFromPubRowDescriptionText);
                convertView.setTag(pvh);
            } else {
                pvh = (PublisherViewHolder) convertView.getTag();
            }
            // Cancel the previous image load of a recycled view
            if (pvh.downloadInfo != null) {
                pvh.downloadInfo.cancel();
            }
            pvh.downloadInfo = imageLoader.loadImage(magazines.get(position).getLowCoverUrl(), pvh.coverImage, false);
            pvh.titleText.setText(magazines.get(position).getName());
            pvh.descriptionText.setText(magazines.get(position).getTitleSynopsis());


            return convertView;
        }

        /**
         * Inherits the downloadInfo slot from DownloadInfoHolder, which keeps the handle of the
         * cell's current image load.
         */
        class PublisherViewHolder extends DownloadInfoHolder {
            ImageView coverImage;
            TextView titleText;
            TextView descriptionText;
        }

    }

}
