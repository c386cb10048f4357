/*
 * A preference screen built from settings_screen. Before Honeycomb it uses
 * addPreferencesFromResource; on newer versions it places a SettingsFragment in the content area.
 * Default values from the same XML are then written, and home acts as back.
 */
package com.altavel.app;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class SettingsActivity extends SherlockPreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.addPreferencesFromResource(R.xml.settings_screen);
		} else {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commit();
		}
		// With false, the defaults are applied only if they have not been applied before, so
		// values the user already chose are not reset.
		PreferenceManager.setDefaultValues(this, R.xml.settings_screen, false);
		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(R.string.title_activity_settings);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Up returns to the list screen like the back button, without starting a new one.
			this.onBackPressed();
			break;
		}
		default: {
			handled = super.onOptionsItemSelected(item);
		}
		}
		return handled;
	}
}
