package com.dorvavo.magclonerbase.ui.preferences;

import android.preference.PreferenceScreen;

import com.triactivemedia.bcfc.R;

/**
 * Settings of the store app: the reader's, and the account's mail opt-ins that push registration
 * sends.
 */
public class SecondarySettingsFragment extends SettingsFragment {

    @Override
    protected void addPreferences(PreferenceScreen screen) {
        addReaderPreferences(screen);
        addCheckBox(screen, "optinpublishers", R.string.settings_opt_in_publishers, true);
        addCheckBox(screen, "optinpartner", R.string.settings_opt_in_partner, true);
    }
}
