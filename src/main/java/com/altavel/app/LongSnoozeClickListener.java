/*
 * Holds the alarm screen, an alarm id and a minute count, and on click hands them to that screen's
 * snooze before calling its stopAlarm.
 */
package com.altavel.app;

import android.view.View;

class LongSnoozeClickListener implements View.OnClickListener {

	final AlarmActivity activity;
	final long alarmId;
	final int snoozeMinutes;

	LongSnoozeClickListener(AlarmActivity activity, long alarmId, int snoozeMinutes) {
		this.activity = activity;
		this.alarmId = alarmId;
		this.snoozeMinutes = snoozeMinutes;
	}

	@Override
	public void onClick(View v) {
		// Does exactly what ShortSnoozeClickListener does: snooze, then stop.
		activity.snooze(alarmId, snoozeMinutes);
		activity.stopAlarm();
	}

}
