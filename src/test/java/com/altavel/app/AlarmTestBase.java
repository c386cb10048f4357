package com.altavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.altavel.database.AlarmStore;
import com.altavel.model.Alarm;
import com.altavel.model.Repeat;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What the app's tests share. Each test starts with the local clock near 12:00, set by the time
 * zone, so that 10:00 has passed today and 14:00 is still ahead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AlarmTestBase {
	Context context;
	AlarmStore store;
	ShadowAlarmManager alarms;
	long noonOffset;

	@Before
	public void setUpNoon() {
		// Minutes that move UTC to 12:00 local: at 09:30 UTC that is 720 - 570 = 150, so the zone
		// is GMT+02:30. The range is -719 to +720.
		noonOffset = 12 * 60 - System.currentTimeMillis() / 60000 % 1440;
		setZone(noonOffset);
		context = RuntimeEnvironment.getApplication();
		store = new AlarmStore(context);
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	static void setZone(long offsetMinutes) {
		long minutes = Math.abs(offsetMinutes);
		// Builds an id such as GMT-03:15 from -195.
		String id = String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", minutes / 60, minutes % 60);
		TimeZone.setDefault(TimeZone.getTimeZone(id));
		// Both defaults are set because Android's time formatting may read the ICU zone rather
		// than java.util's.
		android.icu.util.TimeZone.setDefault(android.icu.util.TimeZone.getTimeZone(id));
	}

	/** The current time, taken at least ten seconds before the minute ends. */
	static Calendar now() throws InterruptedException {
		// Waits while more than 50 seconds of the minute have passed, so that steps that follow
		// read the same minute.
		while (System.currentTimeMillis() % 60000 > 50000) {
			Thread.sleep(100);
		}
		return Calendar.getInstance();
	}

	/** The minute that is the given number of days from today, at the given time. */
	static long at(int days, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are left as they are; dividing by 60000 drops them.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return calendar.getTimeInMillis() / 60000;
	}

	/** The minute for which AlarmManager holds this alarm, or -1. */
	long when(Alarm alarm) {
		for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
			// Alarms are matched by the "id" extra of their pending intent.
			if (shadowOf(scheduled.operation).getSavedIntent().getLongExtra("id", -1) == alarm.getId()) {
				return scheduled.triggerAtTime / 60000;
			}
		}
		return -1;
	}

	static Alarm alarm(int hour, int minute, Repeat repeat) {
		Alarm alarm = new Alarm();
		alarm.setTime(hour, minute);
		alarm.setRepeat(repeat);
		return alarm;
	}

	Alarm save(Alarm alarm) {
		store.insert(alarm);
		return alarm;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListActivity openList() throws InterruptedException {
		ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		// The adapter is set only once the alarms have loaded; each pass gives the load time, then
		// runs what it posted to the main looper.
		while (list.adapter == null) {
			Thread.sleep(10);
			idle();
		}
		idle();
		return list;
	}

	/** A view's text, with the narrow spaces of formatted times as plain ones. */
	static String text(View parent, int id) {
		// U+202F is the narrow no-break space that newer formats put before AM and PM.
		return ((TextView) parent.findViewById(id)).getText().toString().replace('\u202f', ' ');
	}
}
