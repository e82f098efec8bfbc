/*
 * Shows one store category as a three-tab pager with a search menu. newInstance stores the
 * category as a parcelable argument. onCreateView reads it back and binds the pager and tab strip,
 * and onResume builds the pager from it. The pages are a subcategory page followed by top-seller
 * and new-issue title lists for the category's id, held as child fragments.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

public class PmStoreCategoryFragment extends PmHomeFragment {

    private static final String TAG = "PMCategoryPage";
    /**
     * Argument key for the parcelable StoreCategory; newInstance writes it and onCreateView reads
     * it.
     */
    public static final String ARG_STORE_CATEGORY = "storecategory";

    private StoreCategory storeCategory;

    /**
     * Pager positions; getItem maps each one to its page.
     */
    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;
    private static final int TAB_THIRD = 2;


    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;

    public static PmStoreCategoryFragment newInstance(StoreCategory category) {
        PmStoreCategoryFragment fragment = new PmStoreCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STORE_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets onCreateOptionsMenu add the category menu and the search view.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_pm_store_category, container, false);
        // The fragment must be built by newInstance; otherwise getArguments returns null and this
        // line throws.
        storeCategory = getArguments().getParcelable(ARG_STORE_CATEGORY);
        bindViews(v);
        return v;
    }

    private void bindViews(View view) {
        pager = (ViewPager)view.findViewById(R.id.pm_store_category_page_pager);
        tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pm_store_category_page_tabs);
    }

    private void setupPager() {
        ((BaseActivity)getActivity()).getSupportActionBar().setTitle(storeCategory.Name);
        // The title and the screen tracking repeat on each resume, since setupPager runs from
        // onResume.
        AnalyticsTracker.getInstance(getActivity()).trackScreen("Store Category - " + storeCategory.Name);
        // The child fragment manager keeps the pages nested in this fragment; a new adapter is set
        // on every call.
        pager.setAdapter(new StoreCategoryPagerAdapter(getChildFragmentManager()));
        // The adapter must be set first, because the current item is clamped to its count. Opening
        // on the second tab shows top sellers.
        pager.setCurrentItem(TAB_SECOND);
        // A limit of 3 keeps all three pages alive, since at most two other pages sit beside the
        // current one.
        pager.setOffscreenPageLimit(3);
        // Bound after the adapter so the strip can read the page count and titles.
        tabStrip.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a category, the pager gets no adapter and stays blank.
        if(storeCategory!=null){
            setupPager();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pm_category, menu);
        setupSearchView(menu);
    }





    public class StoreCategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed at three, matching the three TAB positions. getItem returns null for any other
         * position, which this count never requests.
         */
        private static final int PAGE_COUNT=3;
        private String[] pageTitles;
        private float pageWidth;

        public StoreCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
            // The title array must hold at least PAGE_COUNT entries, since getPageTitle indexes it
            // directly.
            pageTitles = PmStoreCategoryFragment.this.getResources().getStringArray(R.array.pm_store_category_page_titles);
            //--The first page takes its own width from resources so that subcategories are viewable
            TypedValue val = new TypedValue();
            getResources().getValue(R.dimen.pm_subcat_page_width, val, true);
            // getFloat only suits a float-typed resource; the value is used as a fraction of the
            // pager width.
            pageWidth = val.getFloat();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case TAB_FIRST:
                    f = CategoryFragment.newInstance(storeCategory);
                    break;
                case TAB_SECOND:
                    f = TitleListFragment.newCategoryInstance(TitleListFragment.TYPE_TOP_SELLERS, storeCategory.Id,false);
                    break;
                case TAB_THIRD:
                    f = TitleListFragment.newCategoryInstance(TitleListFragment.TYPE_NEW_ISSUES, storeCategory.Id,false);
                    break;
            }

            return f;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public float getPageWidth(int position) {
            // Page widths are fractions of the pager. For example, a value of 0.8 makes the
            // subcategory page take 80% and lets a slice of the next page show, while the other
            // pages take the default full width of 1.
            return position == 0 ? pageWidth : super.getPageWidth(position);
        }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
}
