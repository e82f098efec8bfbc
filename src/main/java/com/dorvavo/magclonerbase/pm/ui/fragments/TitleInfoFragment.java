/*
 * Shows the details of one magazine taken from the fragment arguments and, below them, up to two
 * lists of related magazines fetched over the network. onAttach keeps the host as ActivityPmHome.
 * onCreateView then reads the magazine, binds the views, fills in the title, synopsis, flag,
 * language and cover, and starts the cross-promotion and publisher-title requests. Each successful
 * response is sorted by country and appended to similarContainer as its own IssueListView section,
 * so the sections appear in the order the responses arrive. Magazine lists loaded from those
 * sections are passed to the host activity only when PmUtils reports a connection.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.util.MagazineListUtils;
import com.dorvavo.magclonerbase.pm.util.PmUtils;
import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.views.NotifyingScrollView;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class TitleInfoFragment extends PmHomeFragment
{

    /**
     * Argument key under which newInstance stores the magazine and onCreateView reads it back.
     */
    private static final String KEY_MAGAZINE = "keymagazine";

    private TextView titleText;
    private TextView synopsisText;

    private ImageView coverImage;
    private ImageView countryImage;
    private TextView languageText;
    private LinearLayout similarContainer;
    /**
     * Cross-promotion results, taken from the response and sorted by country before
     * showSimilarMagazines builds its section.
     */
    private ArrayList<Magazine> similarMagazines;
    /**
     * Publisher titles from the response with the shown magazine removed; the list is changed in
     * place and read by showPublisherTitles.
     */
    private ArrayList<Magazine> similarTitles;

    private FrameLayout coverContainer;

    /**
     * Host activity, cast in onAttach, which receives forwarded onMagazinesLoaded calls; the cast
     * throws ClassCastException if any other activity hosts the fragment.
     */
    private ActivityPmHome pmHomeActivity;

    private Magazine magazine;

    /**
     * Background set on the action bar in setupActionBar; on older platforms it also carries
     * mDrawableCallback.
     */
    private Drawable mActionBarBackgroundDrawable;

    private Context activityContext;

    /**
     * implementation of observable scrollview
     */
    private NotifyingScrollView.OnScrollChangedListener listener = new NotifyingScrollView.OnScrollChangedListener()
    {

        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt)
        {
        }
    };

    /**
     * callback for old devices
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback()
    {
        // Runs when the background drawable invalidates itself; setting it on the action bar again
        // makes the change visible. It is installed only below JELLY_BEAN_MR1.
        @Override
        public void invalidateDrawable(Drawable who)
        {
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when)
        {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what)
        {
        }
    };

    /**
     * Parcels the magazine into the arguments, which survive recreation of the fragment. The bare
     * constructor leaves getArguments() null, and onCreateView dereferences it.
     */
    public static TitleInfoFragment newInstance(Magazine magazine)
    {
        TitleInfoFragment fragment = new TitleInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    public TitleInfoFragment()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        pmHomeActivity = ((ActivityPmHome) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_pm_title_info, container, false);

        activityContext = getActivity();
        // The magazine may come back null; showMagazineInfo and both load methods check for that
        // and then do nothing.
        magazine = getArguments().getParcelable(KEY_MAGAZINE);

        // Views must be bound before showMagazineInfo writes into them and before the requests
        // start, because their callbacks add to similarContainer.
        bindViews(v);
        showMagazineInfo();

        loadSimilarMagazines();
        loadPublisherTitles();

        AnalyticsTracker.getInstance(activityContext).trackMagazineView("Magazine Info", magazine);

        setupActionBar(v);

        return v;
    }

    private void setupActionBar(View v)
    {
        mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.actionbar_default);
        ((BaseActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

        ((NotifyingScrollView)v.findViewById(R.id.scroll_view)).setOnScrollChangedListener(listener);

        // Below API 17 the drawable gets mDrawableCallback so that its invalidations reach the
        // action bar; newer versions skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }
    }

    private void bindViews(View v)
    {
        titleText = (TextView) v.findViewById(R.id.pm_publisher_info_title_text);
        synopsisText = (TextView) v.findViewById(R.id.pm_publisher_info_synopsis);
        countryImage = (ImageView) v.findViewById(R.id.pm_publisher_info_image_country);
        languageText = (TextView) v.findViewById(R.id.pm_publisher_info_text_language_value);
        similarContainer = (LinearLayout)v.findViewById(R.id.pm_publisher_info_linlayout);
        coverContainer = (FrameLayout)v.findViewById(R.id.pm_publisher_info_fl);

        // The cover view scales its image by width alone: on each layout the scale is the frame
        // width divided by the drawable's intrinsic width, applied from the top-left corner. For
        // example, a 600 px frame and a 300 px wide cover give a scale of 2.0, so a 450 px tall
        // cover is drawn 900 px tall.
        coverImage = new ImageView(activityContext){
            @Override
            protected boolean setFrame(int l, int t, int r, int b) {
                if (getDrawable() != null) {
                    Matrix matrix = getImageMatrix();
                    float scaleFactor = (r - l) / (float) getDrawable().getIntrinsicWidth();
                    matrix.setScale(scaleFactor, scaleFactor, 0, 0);
                    setImageMatrix(matrix);
                }
                return super.setFrame(l, t, r, b);
            }
        };
        // MATRIX scale type is required for the matrix set in setFrame to be used when drawing.
        coverImage.setScaleType(ImageView.ScaleType.MATRIX);
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverContainer.addView(coverImage);

        // Enables the up arrow only when the activity has a support action bar.
        if(((BaseActivity)getActivity()).getSupportActionBar() != null)
        {
            ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void showMagazineInfo()
    {
        if (magazine != null)
        {
            ((BaseActivity)getActivity()).getSupportActionBar().setTitle(magazine.getName());
            titleText.setText(magazine.getName());

            synopsisText.setText(magazine.getTitleSynopsis());

            PmViewHelpers.loadFlag(activityContext, magazine.CountryCode, countryImage);
            PmViewHelpers.setLanguageLabel(magazine.CountryCode, magazine.LanguageCode, languageText);

            ImageLoader loader = ImageLoader.getInstance(activityContext);
            // The cover loads only when the URL is non-null and starts with "http", which matches
            // both http and https; otherwise the cover view stays empty.
            if (magazine.getMidCoverUrl() != null && magazine.getMidCoverUrl().startsWith("http"))
            {
                loader.loadImage(magazine.getMidCoverUrl(), coverImage, true);
            }
        }
    }

    private void loadPublisherTitles()
    {
        if (magazine != null)
        {
            // Fetches the publisher's titles by title GUID. A failed request is ignored and adds
            // no section.
            MagazineApi.getInstance(activityContext).fetchPublisherTitles(activityContext, magazine.getTitleGuid(), new Response.Listener<GetPublisherTitles>()
            {
                @Override
                public void onResponse(GetPublisherTitles response)
                {
                    if (response != null && response.value != null
                            && response.value.PublisherTitlesInfo != null
                            && response.value.PublisherTitlesInfo.size() > 0)
                    {
                        similarTitles = response.value.PublisherTitlesInfo;

                        //remove current title
                        Magazine toRemove = null;
                        // The loop breaks on the first entry with the same title id, so only that
                        // entry is removed, and removing it after the loop avoids changing the
                        // list while iterating over it. For example, four titles that include this
                        // one leave three. If only the shown magazine came back, the list ends up
                        // empty and no section is added.
                        for(Magazine item : similarTitles){
                            if(item.getTitleId() == magazine.getTitleId()){
                                toRemove = item;
                                break;
                            }
                        }
                        if(toRemove != null) similarTitles.remove(toRemove);
                        if(similarTitles.size() == 0){
                            return;
                        }

                        MagazineListUtils.sortMagazinesByCountry(similarTitles);
                        showPublisherTitles();
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            });
        }
    }

    /**
     * Builds the "more from publisher" section. Every step that can throw runs before addView, so
     * any exception, such as getString on a detached fragment, leaves the container unchanged.
     */
    protected void showPublisherTitles()
    {
        try
        {
            IssueListView listAdapterView = new IssueListView(activityContext, this);
            listAdapterView.setParentWidth(similarContainer.getWidth());
            listAdapterView.setMagazines(similarTitles, false, TitleListFragment.TYPE_ALL_TITLES);
            listAdapterView.setText(getString(R.string.menu_more_from_publisher), null);
            similarContainer.addView(listAdapterView);
        }
        catch (Exception ignored)
        {
        }
    }

    private void loadSimilarMagazines()
    {
        if (magazine != null)
        {
            // Requests cross-promotion titles for the whole magazine; an empty or failed response
            // adds no section.
            MagazineApi.getInstance(activityContext).fetchCrossPromotionTitles(activityContext, magazine, new Response.Listener<GetMagazines>()
            {
                @Override
                public void onResponse(GetMagazines response)
                {
                    if (response != null && response.value != null
                            && response.value.size() > 0)
                    {
                        similarMagazines = response.value;

                        MagazineListUtils.sortMagazinesByCountry(similarMagazines);
                        showSimilarMagazines();
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            }, false);
        }
    }

    /**
     * Built the same way as showPublisherTitles but with the similar-magazines label; both methods
     * append to the same container.
     */
    protected void showSimilarMagazines()
    {
        try
        {
            IssueListView listAdapterView = new IssueListView(activityContext, this);
            listAdapterView.setParentWidth(similarContainer.getWidth());
            listAdapterView.setMagazines(similarMagazines, false, TitleListFragment.TYPE_ALL_TITLES);
            listAdapterView.setText(getString(R.string.pm_store_similar_magazines), null);

            similarContainer.addView(listAdapterView);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Passes lists loaded from the section views to the host activity; without a connection the
     * call is dropped.
     */
    @Override
    public void onMagazinesLoaded(int source, ArrayList<Magazine> magazines, String title)
    {
        if (PmUtils.checkConnection(activityContext))
        {
            pmHomeActivity.onMagazinesLoaded(source, magazines, title);
        }
    }



    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
