/*
 * Keeps the details screen and reads its alarm only when clicked, so the picker always starts from
 * the alarm's tone at that moment.
 */
package com.altavel.app;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

/**
 * Opens the system's alarm ringtone picker; DetailsActivity.onActivityResult takes its answer as
 * request code 1.
 */
class RingtoneClickListener implements View.OnClickListener {

	final DetailsActivity activity;

	RingtoneClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		// Tells the picker which tone to show as chosen, including one picked earlier in the same
		// screen.
		picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, activity.alarm.getRingtone());
		activity.startActivityForResult(picker, 1);
	}
}
