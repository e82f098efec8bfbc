/*
 * Extends the base drawer with a button for more titles from the publisher and a check of the
 * print subscription. Both use asynchronous MagazineApi requests started at the end of setUp.
 * Their replies change the UI and base-class state later: the button is shown when the publisher
 * has more than one title, and hasPrintSubscription is set for the restore dialog. A failed
 * request changes nothing.
 */
package com.dorvavo.magclonerbase.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

/**
 * Navigation Drawer that also offers more titles from the publisher
 */
public class PublisherNavigationDrawer extends BaseNavigationDrawer
{

    private Button morePubButton;


    /**
     * Fills the protected base fields; the base class has no constructor of its own that sets
     * them.
     */
    public PublisherNavigationDrawer(NavigationCallback callback, int fragmentContainerViewId)
    {
        this.callback = callback;
        this.fragmentContainerViewId = fragmentContainerViewId;
    }

    /**
     * Load and setup the drawer layout
     */
    @Override
    public void setUp(final Bundle savedInstanceState, final BaseActivity activity, final Context context)
    {
        // Must run first, because the base setUp sets context and drawerLayout, which the listener
        // and both requests below use.
        super.setUp(savedInstanceState, activity, context);

        morePubButton = (Button) activity.findViewById(R.id.drawer_button_morefrompub);
        morePubButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(PublisherNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "MoreFromPublisher");
                ActivityMoreFromPublisher.launch(activity);
                drawerLayout.closeDrawers();
            }
        });

        loadPublisherTitles();
        checkPrintSubscription();

    }

    private void checkPrintSubscription()
    {
        MagazineApi.getInstance(context).fetchPrintSubscriptions(context, AppHelper.buildAppMagazine(context).getTitleGuid(), new Response.Listener<GetPrintSubs>()
        {
            @Override
            public void onResponse(GetPrintSubs response)
            {
                // The flag is only ever set to true; a later reply without a subscription does not
                // clear it.
                if(response != null && response.value != null && response.value.HasPrintSubscription)
                {
                    hasPrintSubscription = true;
                }
            }
        }, new Response.ErrorListener()
        {
            // On error the flag stays at its current value, false unless an earlier reply set it.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }

    private void loadPublisherTitles()
    {
        MagazineApi.getInstance(context).fetchPublisherTitles(context, context.getString(R.string.guid), new Response.Listener<GetPublisherTitles>()
        {
            @Override
            public void onResponse(GetPublisherTitles response)
            {
                // The button becomes visible only when the list has at least two entries; with a
                // null or one-entry list it keeps the visibility it had.
                if(response != null && response.value != null && response.value.PublisherTitlesInfo != null && response.value.PublisherTitlesInfo.size() > 1)
                {
                    morePubButton.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener()
        {
            // Failures are ignored, so the button stays in whatever state it was already in.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }
}
