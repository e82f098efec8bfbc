/*
 * Provides the shared onCreateView for store home screens. It builds the app magazine, inflates
 * the store layout, and then either shows issues already held in memory or shows the loading
 * screen. Issue loading, push setup and the subclass's automatic restore run only on a fresh
 * creation with no saved state; a recreated fragment restores its saved state instead.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

public abstract class HomeFragmentBase extends StoreIssuesFragment {

    protected abstract void restoreIfNeeded();

    protected abstract void setUpPush();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showWelcome = true;
        context = getActivity();
        magazine = AppHelper.buildAppMagazine(context);

        View v = inflater.inflate(R.layout.fragment_home_store, container, false);
        setupViews(v);

        if (issues != null) {
            loadingScreen.setVisibility(View.GONE);
            onIssuesLoaded();
        } else {
            loadingScreen.setVisibility(View.VISIBLE);

            if (savedInstanceState == null) {
                refreshIssues(false);
                setUpPush();
                restoreIfNeeded();
            } else {
                restoreState(savedInstanceState);
            }
        }
        return v;
    }
}
