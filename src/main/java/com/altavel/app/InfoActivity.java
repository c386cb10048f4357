/*
 * Shows an about screen whose version line reads "v" followed by the package's versionName from
 * the package manager. If the package lookup fails, the line is hidden and the error is logged.
 * The menu has no items, and home acts as back.
 */
package com.altavel.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class InfoActivity extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.title_activity_info);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		TextView versionTextView = ((TextView) findViewById(R.id.info_version));
		try {
			versionTextView.setText("v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionTextView.setVisibility(View.GONE);
			Log.e("LOL", e.getLocalizedMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows no items beyond the up
		// arrow.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Up navigation returns to the previous screen rather than starting a new parent
			// activity.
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
