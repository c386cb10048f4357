package com.altavel.app;

import android.view.View;

class DayToggleListener implements View.OnClickListener {

	final AlarmActivity activity;
	final long alarmId;
	final int position;

	DayToggleListener(AlarmActivity activity, long alarmId, int position) {
		this.activity = activity;
		this.alarmId = alarmId;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Does exactly what AlarmToggleListener does: snooze, then stop.
		activity.snooze(alarmId, position);
		activity.stopAlarm();
	}

}
