/*
 * Validates a snooze choice so the short snooze stays strictly shorter than the long one, then
 * stores the chosen entry's index rather than its value.
 */
package com.altavel.app;

import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

public class SnoozeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;
    private String key;
    public SnoozeChangeListener(SettingsFragment fragment, String key){
        this.fragment = fragment;
        this.key = key;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int snoozeValue;
        // Entry values are parsed as ints and compared with the other list's current value;
        // choosing short 10 while long is 5 fails, as does an equal value.
        boolean valueTest = key.equals("shortsnooze_preference") ? 
                                (Integer.parseInt(newValue.toString()) < 
                                Integer.parseInt(fragment.longSnooze.getValue())) :
                                (Integer.parseInt(fragment.shortSnooze.getValue()) < 
                                Integer.parseInt(newValue.toString()));
        if(valueTest){
            snoozeValue  = ((ListPreference)preference).findIndexOfValue(newValue.toString());
            fragment.editor = fragment.prefs.edit();
            fragment.editor.putInt(key, snoozeValue);
            fragment.editor.commit();            
            return true;
        }else{
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.toast_snooze_duration),
                    Toast.LENGTH_SHORT).show();
            // Returning false rejects the change after the toast, so the list keeps its old value.
            return false;
        }
    }

}
