/*
 * Handles the snooze button: asks AlarmActivity to ring this alarm again after the given number of
 * minutes, then stops the current ringing.
 */
package com.altavel.app;

import android.view.View;

class ShortSnoozeClickListener implements View.OnClickListener {

	final AlarmActivity activity;
	final long alarmId;
	final int snoozeMinutes;

	ShortSnoozeClickListener(AlarmActivity activity, long alarmId, int snoozeMinutes) {
		this.activity = activity;
		this.alarmId = alarmId;
		this.snoozeMinutes = snoozeMinutes;
	}

	@Override
	public void onClick(View v) {
		activity.snooze(alarmId, snoozeMinutes);
		activity.stopAlarm();
	}

}
