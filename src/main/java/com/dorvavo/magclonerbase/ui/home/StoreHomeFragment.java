/*
 * Gives a library-style home screen for the app's own magazine. onCreateView builds a Magazine
 * from the guid, app name and title id string resources, hides the store menu, names the section
 * and category after the app, and then leaves layout creation to BaseLibraryIssuesFragment. Taps
 * on issues and magazines do nothing.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.triactivemedia.bcfc.R;

public class StoreHomeFragment extends BaseLibraryIssuesFragment {

    public static StoreHomeFragment newInstance(){
        return new StoreHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Integer.valueOf throws NumberFormatException if the title_id resource is not a whole
        // number.
        magazine = new Magazine(getString(R.string.guid), getString(R.string.app_name), "", "", Integer.valueOf(getString(R.string.title_id)), "", "", "", "", "");
        storeMenuVisible = false;
        sectionName = getString(R.string.app_name);
        categoryName = getString(R.string.guid);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {

    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {

    }
}
