/*
 * A background runnable that creates the list activity's AlarmStore, reads every alarm and posts
 * an AlarmListSetup with that list to the UI thread. Any exception thrown while posting is
 * ignored.
 */
package com.altavel.app;

import android.os.Bundle;

import com.altavel.database.AlarmStore;
import com.altavel.model.Alarm;

import java.util.List;

class ListLoader implements Runnable {
	final ListActivity listActivity;
	/**
	 * ListActivity passes itself for both fields; this one serves as the store's context.
	 */
	final ListActivity activity;
	final Bundle savedState;

	ListLoader(ListActivity listActivity, ListActivity activity,
			Bundle savedInstanceState) {
		this.listActivity = listActivity;
		this.activity = activity;
		this.savedState = savedInstanceState;
	}

	@Override
	public void run() {
		// The store is assigned on this worker thread, before the UI step that uses the list runs.
		this.listActivity.alarmStore = new AlarmStore(this.activity);
		final List<Alarm> lst = this.listActivity.alarmStore.findAll();
		try {
			this.listActivity.runOnUiThread(
					new AlarmListSetup(this, lst));
		} catch (Exception e) {

		}
	}
}
