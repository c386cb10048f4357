/*
 * Opens the details screen for one alarm when its list row is tapped. This happens only while no
 * rows are checked for deletion, so a tap during selection does nothing here.
 */
package com.altavel.app;

import android.view.View;
import android.widget.Toast;

import com.altavel.model.Alarm;

public class AlarmItemClickListener implements View.OnClickListener {
	private ListActivity listActivity;
	private Alarm alarm;

	public AlarmItemClickListener(ListActivity listActivity,
			Alarm alarmToOpen) {
		this.listActivity = listActivity;
		this.alarm = alarmToOpen;
	}

	@Override
	public void onClick(View v) {
		if (!this.listActivity.hasCheckedItems()) {
			// The pressed background and the loading toast give feedback while the details
			// activity is being started.
			v.setBackgroundResource(R.drawable.item_pressed);
			Toast.makeText(listActivity.getBaseContext(),
					listActivity.getString(R.string.toast_loading_details),
					Toast.LENGTH_SHORT).show();
			listActivity.openDetails(alarm.getId());
		}
	}
}
