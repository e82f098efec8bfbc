package com.dorvavo.magclonerbase.ui.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.triactivemedia.bcfc.R;

/**
 * The app's settings, kept in the default preferences under the keys PrefsStore reads them with.
 * Subclasses choose which settings their kind of app shows.
 */
public abstract class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    /**
     * Builds the screen again from the stored values, for example after another screen changed
     * them.
     */
    public void refresh() {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        addPreferences(screen);
        setPreferenceScreen(screen);
    }

    protected abstract void addPreferences(PreferenceScreen screen);

    /**
     * The reader's settings, which every kind of app shows.
     */
    protected void addReaderPreferences(PreferenceScreen screen) {
        addCheckBox(screen, "returnlast", R.string.settings_return_last, true);
        addCheckBox(screen, "doublepageland", R.string.menu_double_page, true);
        addCheckBox(screen, "downloadvideos", R.string.settings_download_videos, false);
    }

    protected void addCheckBox(PreferenceScreen screen, String key, int title, boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(getActivity());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(defaultValue);
        screen.addPreference(preference);
    }
}
