/*
 * Hosts the settings screen and chooses between a primary and a secondary settings fragment. start
 * asks AppUtils which type applies and passes the choice as an int extra. onCreate builds the
 * matching fragment and attaches it on first creation, or picks up the fragment restored after
 * recreation. Every activity result is forwarded to that fragment's refresh.
 */
package com.dorvavo.magclonerbase.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppUtils;

public class SettingsActivity extends BaseActivity {

    private static final int TYPE_PRIMARY = 0;
    private static final int TYPE_SECONDARY = 1;
    private static final String EXTRA_TYPE = "type";
    /**
     * The fragment currently on screen. It is the target of refresh in onActivityResult.
     */
    SettingsFragment settingsFragment;

    public static void start(Context context) {
        if (AppUtils.isSecondaryType(context)) {
            startWithType(context, TYPE_SECONDARY);
        } else {
            startWithType(context, TYPE_PRIMARY);
        }
    }

    private static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to the primary type.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PRIMARY);

        // A type other than the two constants leaves the field null, and showFragment then
        // finishes the activity.
        if (type == TYPE_PRIMARY) {
            settingsFragment = new PrimarySettingsFragment();
        } else if (type == TYPE_SECONDARY) {
            settingsFragment = new SecondarySettingsFragment();
        }

        // The fragment is only added on first creation. On recreation the fragment manager
        // restores what was already there, and that restored fragment is the one refreshed.
        if (savedInstanceState == null) {
            showFragment();
        } else {
            // The lookup uses the same container id the transaction used. If nothing was restored
            // it returns null, and refresh is then skipped.
            settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(android.R.id.content);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment() {
        if (settingsFragment == null) {
            finish();
            return;
        }
        // The framework FragmentManager is used here, so the restore lookup in onCreate uses
        // getFragmentManager as well to find the same fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any request code and any result code trigger a refresh, for example after returning from a
     * screen the fragment launched.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (settingsFragment != null) {
            settingsFragment.refresh();
        }
    }
}
