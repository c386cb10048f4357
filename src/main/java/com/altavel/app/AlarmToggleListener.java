package com.altavel.app;

import android.view.View;

class AlarmToggleListener implements View.OnClickListener {

	final AlarmActivity activity;
	final long alarmId;
	final int position;

	AlarmToggleListener(AlarmActivity activity, long alarmId, int position) {
		this.activity = activity;
		this.alarmId = alarmId;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Snooze is requested before the ringing stops; the order is kept as shown.
		activity.snooze(alarmId, position);
		activity.stopAlarm();
	}

}
