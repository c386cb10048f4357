/*
 * Writes the new switch or checkbox state under its key in the settings file and returns true so
 * the preference accepts it.
 */
package com.altavel.app;

import android.preference.Preference;

public class VibrateChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;
    private String key;
    public VibrateChangeListener(SettingsFragment fragment, String key){
        this.fragment = fragment;
        this.key = key;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        fragment.editor = fragment.prefs.edit();
        fragment.editor.putBoolean(key, (Boolean) newValue);
        fragment.editor.commit();
        return true;
    }

}
