/*
 * Drives the ringing path end to end under Robolectric. Alarms are saved to the store, scheduled
 * by AlarmScheduler.scheduleAll and fired through the shadow AlarmManager. AlarmActivity is then
 * built from the intent that the firing tried to start. ring, open and notification feed each
 * other in that order. Scheduled trigger minutes come from the base class's when, where -1 means
 * AlarmManager holds nothing for the alarm.
 */
package com.altavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.altavel.model.Alarm;
import com.altavel.model.Repeat;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVibrator;

/** What happens when an alarm rings, and when the clock changes. */
public class AlarmFlowTest extends AlarmTestBase {

	/** Schedules the stored alarms, fires the first and returns the intent of the screen that it opens, or null. */
	Intent ring() {
		AlarmScheduler.scheduleAll(context, store);
		// peekNextScheduledAlarm gives the earliest entry. idle lets the main looper run the
		// broadcast that firing it sends, so any activity start is recorded before it is read.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		// Gives null when nothing was started, which the end of the first test checks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static AlarmActivity open(Intent ringing) {
		return Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
	}

	Notification notification(Alarm alarm) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are looked up under the alarm id narrowed to int, and the result is null
		// when none is posted.
		return shadowOf(manager).getNotification((int) alarm.getId());
	}

	@Test
	public void alarmAtItsMinuteOpensTheRingingScreen() throws Exception {
		// Snooze lengths are stored as list indexes, not minutes: short index 1 shows as 10 min
		// and long index 2 as 60 min.
		context.getSharedPreferences("AltaVelPrefs", 0).edit()
				.putInt("shortsnooze_preference", 1).putInt("longsnooze_preference", 2).commit();
		Calendar now = now();
		Alarm alarm = alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Repeat.NOREPEAT);
		alarm.setMessage("Wake up");
		save(alarm);

		AlarmActivity ringing = open(ring());
		// The base setup puts the local clock in the 12:00 hour, so the ring time reads 12 PM with
		// the current minute zero-padded, e.g. 12:07 PM.
		assertEquals(String.format("12:%02d PM", now.get(Calendar.MINUTE)), text(ringing.getWindow().getDecorView(), R.id.alarm_time));
		assertEquals("Wake up", text(ringing.getWindow().getDecorView(), R.id.alarm_message));
		assertEquals("Snooze 10 min", text(ringing.getWindow().getDecorView(), R.id.alarm_short_snooze_button));
		assertEquals("Snooze 60 min", text(ringing.getWindow().getDecorView(), R.id.alarm_long_snooze_button));
		assertTrue(shadowOf((Vibrator) ringing.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// A one-time alarm is left inactive once it has rung.
		assertTrue(store.findById(alarm.getId()).isInactive());

		store.deleteById(alarm.getId());
		save(alarm(14, 0, Repeat.NOREPEAT));
		// Only a 14:00 alarm remains and the clock reads 12, so firing its entry must not open the
		// ringing screen.
		assertNull(ring());
	}

	@Test
	public void snoozeButtonsSetTheAlarmAgainAndNotify() throws Exception {
		Calendar now = now();
		Alarm alarm = save(alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Repeat.DAILY));
		Intent ringing = ring();
		int[] buttons = { R.id.alarm_short_snooze_button, R.id.alarm_long_snooze_button };
		// With no snooze preferences saved, the short and long buttons snooze for 5 and 15
		// minutes.
		int[] minutes = { 5, 15 };
		for (int i = 0; i < 2; i++) {
			// Each round builds a fresh screen from the same intent, because every click finishes
			// the screen.
			AlarmActivity screen = open(ringing);
			screen.findViewById(buttons[i]).performClick();
			// The expected minute is the ring minute plus the snooze, e.g. minute M becomes M + 5
			// for the short button.
			assertEquals(now.getTimeInMillis() / 60000 + minutes[i], when(alarm));
			assertEquals("Alarm snoozed", shadowOf(notification(alarm)).getContentTitle());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void dismissStopsTheAlarmAndClearsTheNotification() throws Exception {
		Calendar now = now();
		Alarm alarm = save(alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Repeat.NOREPEAT));
		Intent ringing = ring();
		// Snoozing first posts a notification, so dismissing has one to clear.
		open(ringing).findViewById(R.id.alarm_short_snooze_button).performClick();
		assertNotNull(notification(alarm));

		AlarmActivity screen = open(ringing);
		screen.findViewById(R.id.alarm_dismiss_button).performClick();
		ShadowVibrator vibrator = shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE));
		assertFalse(vibrator.isVibrating());
		assertNull(notification(alarm));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void notificationCancelsTheSnoozeOfItsAlarm() throws Exception {
		Calendar now = now();
		Alarm first = save(alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Repeat.NOREPEAT));
		Alarm second = save(alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Repeat.NOREPEAT));
		AlarmScheduler.scheduleAll(context, store);
		// The list is copied because each firing and snooze sets alarms again, which changes the
		// shadow's list during the loop.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
			alarms.fireAlarm(scheduled);
			idle();
			open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
					.findViewById(R.id.alarm_short_snooze_button).performClick();
		}
		assertTrue(when(first) > 0);
		assertTrue(when(second) > 0);

		// Opening the first alarm's notification must cancel its snooze only; the second alarm
		// keeps its entry.
		notification(first).contentIntent.send();
		idle();
		assertEquals(-1, when(first));
		assertTrue(when(second) > 0);
	}

	@Test
	public void clockChangesScheduleEveryAlarmAgain() {
		Alarm alarm = save(alarm(14, 0, Repeat.NOREPEAT));
		String[] actions = { Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED, null };
		for (int i = 0; i < actions.length; i++) {
			// Each round moves the zone one hour further back, so local time reads 11, 10, 9, then
			// 8 o'clock. A 14:00 alarm matches at(0, 14, 0) in the new zone only if it was
			// scheduled again.
			setZone(noonOffset - 60 * (i + 1));
			// The last round sends no action at all, only an explicit intent to AlarmScheduler.
			context.sendBroadcast(actions[i] != null ? new Intent(actions[i]) : new Intent(context, AlarmScheduler.class));
			idle();
			// A single entry shows that rescheduling replaced the earlier entry rather than adding
			// one.
			assertEquals(1, alarms.getScheduledAlarms().size());
			assertEquals(at(0, 14, 0), when(alarm));
		}
	}
}
