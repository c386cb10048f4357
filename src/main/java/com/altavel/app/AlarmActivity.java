/*
 * Runs the ringing-alarm screen. onCreate reads the alarm's fields from the launching intent and
 * writes the stored alarm's new state and date. It then starts looping vibration and ringtone
 * playback and wires the dismiss button and two snooze buttons. onResume adds window flags and
 * takes a full wake lock, which onPause releases. stopAlarm silences everything and finishes the
 * activity; back press and the user-leave hint both call it. snooze registers a new broadcast
 * through AlarmScheduler and posts a notification whose tap sends a CancelSnooze broadcast for the
 * same id.
 */
package com.altavel.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.altavel.model.AlarmState;
import com.altavel.model.Repeat;

import java.util.Calendar;

public class AlarmActivity extends SherlockActivity
{
	/**
	 * Created in onCreate; stopAlarm releases it and sets it to null, so a second stopAlarm call
	 * skips both the stop and the release.
	 */
	private MediaPlayer mediaPlayer;
	public final String tag = AlarmActivity.class.getSimpleName();
	/**
	 * Created on the first onResume and reused afterwards; onPause releases it and the next
	 * onResume reacquires it.
	 */
	PowerManager.WakeLock wakeLock;
	/**
	 * Overwritten from the stored preference in onCreate; stopAlarm cancels the vibrator only
	 * while this is true.
	 */
	private boolean vibrateEnabled = true;
	private Vibrator vibrator;

	/**
	 * Vibration is cancelled and the player is stopped and released before finish(), so nothing
	 * keeps running after the screen closes.
	 */
	public void stopAlarm() {
		if ((this.vibrateEnabled) && (this.vibrator != null)) {
			this.vibrator.cancel();
		}

		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
			this.mediaPlayer.stop();
		}
		// Release is a separate check because the player can exist without playing, for example
		// when the ringtone is empty or prepare threw.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		finish();
	}

	/**
	 * Adds the minutes to the current time and passes that hour and minute into the broadcast, so
	 * the minute check in AlarmScheduler.onReceive passes when it fires; at 23:55 with 10 minutes
	 * the target is 00:05 on the next day.
	 */
	public void snooze(long id, int snoozeMinutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, snoozeMinutes);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The request code comes from the alarm's id, so this updates the same PendingIntent the
		// scheduler uses for that alarm, and setting it replaces the earlier trigger.
		PendingIntent intent = AlarmScheduler.createAlarmIntent(getBaseContext(), id, hour, minute);
		AlarmScheduler.setAlarm(getBaseContext(), calendar, intent);
		
		// The notification text is the template filled with the snooze end time, formatted as a
		// time only.
		String template = getString(R.string.notification_text);
		String notificationText = String.format(template, DateUtils.formatDateTime(this, 
				calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.notification_title)).setContentText(notificationText);
		builder.setAutoCancel(true);
		
		Intent cancelSnoozeIntent = new Intent(this, AlarmScheduler.class);
		// The notification action is handled by AlarmScheduler, which cancels the pending snooze
		// for this id; the request code is the id too, so each alarm keeps its own.
		cancelSnoozeIntent.setAction("CancelSnooze");
		cancelSnoozeIntent.putExtra("id", id);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, (int) id, cancelSnoozeIntent, 
			PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
				
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int)id, builder.build());
	}

	/**
	 * Back press silences the alarm as well as leaving the screen.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		stopAlarm();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("LOL", "OnCreate");
		setContentView(R.layout.activity_alarm);
		// Each stored preference is an index into its resource array, with 0 as the default (the
		// first entry); the chosen string is parsed as an integer for the button labels and the
		// snooze listeners.
		SharedPreferences preferences = getSharedPreferences("AltaVelPrefs", MODE_PRIVATE);
		String[] shortSnoozeStringValues = getResources().getStringArray(R.array.briefSnoozeValues);
		String[] longSnoozeStringValues = getResources().getStringArray(R.array.longSnoozeValues);
		int shortSnoozeTime = Integer.parseInt(shortSnoozeStringValues[preferences.getInt("shortsnooze_preference", 0)]);
		int longSnoozeTime = Integer.parseInt(longSnoozeStringValues[preferences.getInt("longsnooze_preference", 0)]);
		this.vibrateEnabled = preferences.getBoolean("vibrate_preference", true);
		String globalSnoozeText = getResources().getString(R.string.snooze_text);
		
		TextView timeTextView = (TextView) findViewById(R.id.alarm_time);
		TextView messageTextView = (TextView) findViewById(R.id.alarm_message);
		Button shortSnoozeButton = (Button) findViewById(R.id.alarm_short_snooze_button);
		Button longSnoozeButton = (Button) findViewById(R.id.alarm_long_snooze_button);
		Button dismissButton = (Button) findViewById(R.id.alarm_dismiss_button);
		Typeface typeface = Typeface.createFromAsset(getAssets(),	"fonts/digital-7 (mono).ttf");
		timeTextView.setTypeface(typeface);		
		shortSnoozeButton.setText(String.format(globalSnoozeText, shortSnoozeTime));
		longSnoozeButton.setText(String.format(globalSnoozeText, longSnoozeTime));
		
		// A missing id falls back to -1, and the hour and minute fall back to 0.
		long id = getIntent().getLongExtra("id", -1L);
		String message = getIntent().getStringExtra("message");
		int hour = getIntent().getIntExtra("hour", 0);
		int minute = getIntent().getIntExtra("minute", 0);
		String ringtone = getIntent().getStringExtra("ringtone");
		int intRepeat = getIntent().getIntExtra("repeat", 0);
		Repeat repeat = Repeat.fromIndex(intRepeat);
		// A one-shot alarm becomes INACTIVE, so scheduleAll skips it. A repeating alarm returns to
		// ACTIVE. Either way its date is set to now, which the DAILY branch uses to count elapsed
		// days.
		AlarmScheduler.updateAlarmState(this, id, repeat == Repeat.NOREPEAT ? AlarmState.INACTIVE : AlarmState.ACTIVE);
				
		// This calendar only carries the alarm's hour and minute so they can be formatted; the
		// date part is today's.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		timeTextView.setText(DateUtils.formatDateTime(this,	calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
		messageTextView.setText(message);
		
		dismissButton.setOnClickListener(new NotificationDismissListener(this, id));
		shortSnoozeButton.setOnClickListener(new ShortSnoozeClickListener(this, id, shortSnoozeTime));
		longSnoozeButton.setOnClickListener(new LongSnoozeClickListener(this, id, longSnoozeTime));
		
		if (this.vibrateEnabled) {
			this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The pattern waits 0 ms, vibrates for 1000 ms and pauses for 1000 ms; repeat index 0
			// loops it from the start until cancel() is called.
			long[] pattern = {0L, 1000L, 1000L};
			// hasVibrator() exists only from Honeycomb on, so older devices skip that check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if ((this.vibrator != null) && (this.vibrator.hasVibrator())) {
					this.vibrator.vibrate(pattern, 0);
				}
			}
			else if (this.vibrator != null) {
				this.vibrator.vibrate(pattern, 0);
			}
		}

		this.mediaPlayer = new MediaPlayer();
		try {
			// With a null or empty ringtone nothing plays, but stopAlarm still releases the unused
			// player. Any exception during setup is swallowed, so the screen appears even when
			// playback fails.
			if ((ringtone != null) && (!ringtone.equals(""))) {
				Uri ringtoneUri = Uri.parse(ringtone);
				this.mediaPlayer.setDataSource(this, ringtoneUri);
				// The stream type is set before prepare(), so the sound follows the alarm volume.
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				this.mediaPlayer.setLooping(true);
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
			}
		} catch (Exception e) {
		}

		// Posted on a Handler to run once after 60000 ms.
		ScreenWakeReleaser screenWakeReleaser = new ScreenWakeReleaser(this);
		new Handler().postDelayed(screenWakeReleaser, 60000L);
	}

	/**
	 * Releasing here stops the wake lock from outliving the visible screen; onResume takes it
	 * again.
	 */
	protected void onPause()
	{
		super.onPause();
		if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
			this.wakeLock.release();
		}
	}

	protected void onResume()
	{
		super.onResume();
		// These flags turn the screen on, keep it on, and show the activity over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
		// acquired.
		if (this.wakeLock == null) {
			this.wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, 
					this.tag);
	    }
	    // Wake locks are reference-counted by default, so checking isHeld keeps repeated resumes
	    // from stacking acquisitions that one release would not undo.
	    if (!this.wakeLock.isHeld()) {
	    	this.wakeLock.acquire();
	    }
	}

	/**
	 * Leaving the screen, for example with Home, also silences the alarm.
	 */
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		stopAlarm();
	}
}
