package com.dorvavo.magclonerbase.ui.preferences;

import android.preference.PreferenceScreen;

/**
 * Settings of the single-title and read-only apps: the reader's.
 */
public class PrimarySettingsFragment extends SettingsFragment {

    @Override
    protected void addPreferences(PreferenceScreen screen) {
        addReaderPreferences(screen);
    }
}
