/*
 * Shows a read-only list of issues, either the user's latest issues or the issues of one magazine,
 * on top of the shared base issues fragment. The factory stores the latest-only flag and the
 * magazine as arguments, and onCreateView reads them back before handing off to the base, setting
 * the title and the analytics screen for the chosen mode. The options menu routes the store,
 * settings and help items, and hides or shows the store and settings items depending on the mode
 * and two app checks. The host must be an ActivityPmHome, because onAttach casts to it and the
 * store item calls back into it.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.support.FeedbackEmailSender;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.dorvavo.magclonerbase.ui.home.BaseLibraryIssuesFragment;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

public class LibraryIssuesFragment extends BaseLibraryIssuesFragment {

    /**
     * Host activity, set by the cast in onAttach; the store menu item uses it to open the store
     * for the magazine shown.
     */
    private ActivityPmHome activityHome;

    public static LibraryIssuesFragment newInstance(
            boolean latestOnly,
            Magazine magazine
    ) {
        LibraryIssuesFragment
                fragment = new LibraryIssuesFragment();

        //add bundle arguments
        Bundle args = new Bundle();
        // These keys match the intent extras that PMLibraryIssues forwards as fragment arguments,
        // so both ways of creating this fragment are read the same way in onCreateView.
        args.putBoolean("keyislatestissues", latestOnly);
        args.putParcelable("magobj", magazine);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching this fragment to an activity that is not an ActivityPmHome makes this cast
        // throw ClassCastException.
        activityHome = (ActivityPmHome) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // These inherited fields are assigned before super.onCreateView runs at the end of this
        // method.
        readOnly = true;
        context = getActivity();

        // A missing flag defaults to false, so arguments holding only a magazine select the
        // per-magazine mode; in that mode the magazine must be present, because getName is called
        // on it directly.
        latestOnly = getArguments().getBoolean("keyislatestissues", false);
        if (latestOnly) {
            AnalyticsTracker.getInstance(context)
                    .trackScreen("My Latest Issues");
        } else {
            magazine = getArguments().getParcelable("magobj");
            sectionName = magazine.getName();
            categoryName = magazine.getTitleGuid();

            ((BaseActivity) getActivity()).getSupportActionBar()
                    .setDisplayShowTitleEnabled(true);
            ((BaseActivity) getActivity()).getSupportActionBar()
                    .setTitle(sectionName);

            AnalyticsTracker.getInstance(context)
                    .trackMagazineScreen("Library Issues", magazine);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer is looked up in this fragment's own view; when the layout has one it is
        // locked closed, and layouts without it skip the lock.
        DrawerLayout drawer = (DrawerLayout) this.getView().findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the magazine is saved here; latestOnly is read again from the arguments in
        // onCreateView.
        savedInstanceState.putParcelable("magobj", magazine);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_store) {
            // In latest-only mode onPrepareOptionsMenu hides this item, so it is reached only in
            // the per-magazine mode, where magazine was set from the arguments.
            activityHome.openStore(magazine, false);
        } else if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity.start(context);
        } else if (item.getItemId() == R.id.menu_help) {
            showHelpDialog("http://www.store.example/information/amazon/help.htm");
        } else {
            return super.onOptionsItemSelected(item);
        }
        // True marks the store, settings and help items as consumed; any other id falls through to
        // the base above.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The store item is hidden in latest-only mode or when either app check holds; those same
        // two checks force the settings item visible.
        if (latestOnly || AppHelper.isStoreApp(context) || AppHelper.isFlagSet(context)) {
            menu.findItem(R.id.menu_store).setVisible(false);
        }

        if (AppHelper.isStoreApp(context) || AppHelper.isFlagSet(context)) {
            menu.findItem(R.id.menu_settings).setVisible(true);
        }
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {

    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {

    }

    /**
     * The dialog lists the entries of R.array.helpdialog; position 0 opens the given url in the
     * in-app web view, position 1 starts a feedback email, and any other position does nothing.
     */
    protected void showHelpDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.menu_help_faqs)
                .setItems(R.array.helpdialog,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ActivityWebView.launch(context, url);
                                        break;

                                    case 1:
                                        FeedbackEmailSender.sendFeedback(context);
                                        break;
                                }
                            }
                        }
                );
        builder.create().show();
    }

}
