/*
 * Handles the dismiss button: stops the ringing alarm in AlarmActivity, then cancels the
 * notification whose id is the alarm id cast to int.
 */
package com.altavel.app;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class NotificationDismissListener implements View.OnClickListener {

	final AlarmActivity activity;
	final long alarmId;

	NotificationDismissListener(AlarmActivity activity, long alarmId) {
		this.activity = activity;
		this.alarmId = alarmId;
	}

	@Override
	public void onClick(View v) {
		activity.stopAlarm();
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cast keeps only the low 32 bits, so the notification must have been posted with that
		// same int id.
		notificationManager.cancel((int) this.alarmId);
	}

}
