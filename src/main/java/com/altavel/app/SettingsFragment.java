/*
 * Settings screen for the two snooze lengths and vibration, kept in the named "AltaVelPrefs" file:
 * snooze choices as the index of the chosen entry, vibration as a boolean. onCreate loads these
 * into the preferences and attaches the change listeners, which validate and write back through
 * the shared editor field. While resumed the fragment listens to that file so a stored index is
 * mirrored into its list and summary.
 */
package com.altavel.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private SnoozeChangeListener shortSnoozeListener, longSnoozeListener;
	private VibrateChangeListener vibrateListener;
	private Preference vibrate;
	ListPreference longSnooze, shortSnooze;
    
	@Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Settings are read from this named file, not the default preferences.
        prefs = getActivity().getSharedPreferences("AltaVelPrefs", Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settings_screen);
        shortSnoozeListener = new SnoozeChangeListener(this, "shortsnooze_preference");
        longSnoozeListener = new SnoozeChangeListener(this, "longsnooze_preference");
        vibrateListener = new VibrateChangeListener(this, "vibrate_preference");
        //Setup all of settings entries
        longSnooze = (ListPreference) findPreference("longsnooze_preference");
        longSnooze.setOnPreferenceChangeListener(longSnoozeListener);
        // The stored int is used as an index into the entry values, defaulting to 0, the first
        // entry; the summary then shows that entry's label.
        longSnooze.setValueIndex(prefs.getInt("longsnooze_preference", 0));
        longSnooze.setSummary(longSnooze.getEntry());
        shortSnooze = (ListPreference) findPreference("shortsnooze_preference");
        shortSnooze.setOnPreferenceChangeListener(shortSnoozeListener);
        shortSnooze.setValueIndex(prefs.getInt("shortsnooze_preference", 0));
        shortSnooze.setSummary(shortSnooze.getEntry());
        vibrate = findPreference("vibrate_preference");
        vibrate.setOnPreferenceChangeListener(vibrateListener);
        // From API 14 the vibrate preference is cast to SwitchPreference, otherwise to
        // CheckBoxPreference, so the settings resource must declare the matching type; an unset
        // value defaults to on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            ((SwitchPreference)vibrate).setChecked(prefs.getBoolean("vibrate_preference",true));
        else{
            ((CheckBoxPreference)vibrate).setChecked((prefs.getBoolean("vibrate_preference",true)));
        }
    }
	
	@Override
	public void onPause(){
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		prefs.registerOnSharedPreferenceChangeListener(this);
	}


	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		// Only list preferences are refreshed; the vibrate key finds a non-list preference and is
		// ignored.
		Preference pref = findPreference(key);
		if(pref instanceof ListPreference){
			ListPreference listPref = (ListPreference) pref;
			listPref.setValueIndex(preferences.getInt(key, 0));
			listPref.setSummary(listPref.getEntry());
		}
	}
	
    
}
