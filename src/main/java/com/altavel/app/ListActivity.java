/*
 * The main alarm list screen. onCreate loads the fonts, shows today's long date and starts a
 * background ListLoader that fills the list; later resumes reload the alarms through
 * AlarmReloadTask. Deleting checked rows and toggling an alarm's state both cancel every scheduled
 * alarm, change the store, then schedule all alarms again. The details screen is opened under
 * addRequestCode, and an OK result from it replaces the adapter's items from the store.
 */
package com.altavel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altavel.database.AlarmStore;
import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ListActivity extends SherlockActivity {
	AlarmListView listView;
	/**
	 * Stays null until the ListLoader thread assigns it, so the methods that use it depend on that
	 * load having run.
	 */
	AlarmStore alarmStore;
	AlarmListAdapter adapter;
	public Typeface digitalFont;
	public Typeface regularFont;
	private int addRequestCode = 0;
	private int settingsRequestCode = 1;
	/**
	 * False until the first onResume. That first resume directly follows onCreate, whose loader is
	 * already reading the alarms.
	 */
	private boolean resumed;

	public void deleteCheckedAlarms() {
		AlarmScheduler.cancelAll(this, alarmStore);
		SparseBooleanArray checkedItems = this.listView.getCheckedItemPositions();
		// Walks from the last position down, so removing item i does not shift rows still to be
		// visited. With rows 1 and 3 checked, removing 3 first leaves row 1 at index 1.
		for (int i = this.listView.getCount() - 1; i >= 0; i--) {
			if (checkedItems.get(i)) {
				// The store row is deleted before the adapter item, while position i still maps to
				// the same id; a snooze still pending for it is cancelled first.
				AlarmScheduler.cancelAlarm(this, alarmStore, adapter.getItemId(i));
				alarmStore.deleteById(adapter.getItemId(i));
				this.adapter.removeItem(i);
			}
		}
		// Clears the checked positions, which no longer match the shortened list.
		checkedItems.clear();
		AlarmScheduler.scheduleAll(this, alarmStore);
	}

	public void setItemChecked(int position, boolean checked) {
		this.listView.setItemChecked(position, checked);
	}

	/**
	 * An id of -1 makes DetailsActivity create a new alarm instead of loading one.
	 */
	public void openDetails(long alarmId) {
		Intent details = new Intent(this, DetailsActivity.class);
		details.putExtra("id", alarmId);

		this.startActivityForResult(details, addRequestCode);
	}

	/**
	 * If no alarm has that id, nothing is stored, but scheduling still runs again for the alarms
	 * that remain.
	 */
	public void setAlarmStatus(long alarmId, AlarmState alarmState) {
		AlarmScheduler.cancelAll(this, alarmStore);
		Alarm a = alarmStore.findById(alarmId);
		if (a != null) {
			a.setState(alarmState);
			alarmStore.update(a);
			// The whole list is reloaded from the store rather than only the changed row.
			adapter.replaceItems(this.alarmStore.findAll());
		}
		AlarmScheduler.scheduleAll(this, alarmStore);
	}

	public boolean isItemChecked(int position) {
		return this.listView.isItemChecked(position);
	}

	public void refreshList() {
		this.adapter.clearChecked();
		this.listView.requestLayout();
	}

	public boolean hasCheckedItems() {
		return this.listView.getCheckedItemCount() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from settings are ignored; only an OK result from details triggers a reload.
		if (requestCode == this.addRequestCode
				&& resultCode == Activity.RESULT_OK) {
			this.adapter.replaceItems(this.alarmStore.findAll());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		digitalFont = Typeface.createFromAsset(this.getAssets(),
				"fonts/digital-7.ttf");
		regularFont = Typeface.createFromAsset(this
				.getAssets(),
				"fonts/Roboto-Regular.ttf");

		resumed = false;

		Calendar c = Calendar.getInstance(Locale.getDefault());

		((TextView) findViewById(R.id.digital_clock)).setTypeface(digitalFont);
		((TextView) findViewById(R.id.alarm_date)).setText(DateFormat
				.getLongDateFormat(this).format(c.getTime()));
		// The toast appears only on a fresh start, not when the activity is recreated from saved
		// state.
		if (savedInstanceState == null) {
			Toast.makeText(this, getString(
					R.string.toast_loading_list), Toast.LENGTH_SHORT).show();
		}

		// Alarms are loaded off the UI thread.
		Thread thread = new Thread(
				new ListLoader(this, this, savedInstanceState));
		thread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_add_alarm: {
			openDetails(-1);
			break;
		}
		case R.id.action_settings: {
			startActivityForResult(new Intent(this, SettingsActivity.class),
					settingsRequestCode);
			break;
		}
		case R.id.action_info: {
			startActivity(new Intent(this, InfoActivity.class));
			break;
		}
		default: {
			handled = super.onOptionsItemSelected(item);
		}
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped; every later resume reloads the alarms on a new thread.
		if (!resumed) {
			resumed = true;
		} else {
			Thread thread = new Thread(new AlarmReloadTask(this, this));
			thread.start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the checked positions under "CHECKED_ITEMS". Only entries whose value is true are
		// kept, and an empty list is saved if the list view does not exist yet.
		ArrayList<Integer> checked = new ArrayList<Integer>();
		if (this.listView != null) {
			SparseBooleanArray checkedItems = this.listView
					.getCheckedItemPositions();
			for (int i = 0; i < checkedItems.size(); i++) {
				if (checkedItems.valueAt(i)) {
					checked.add(checkedItems.keyAt(i));
				}
			}
		}
		savedInstanceState.putIntegerArrayList("CHECKED_ITEMS", checked);
	}
}
