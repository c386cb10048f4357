/*
 * Checks the scheduling rules directly against AlarmScheduler.scheduleAll, the AlarmStore round
 * trip and the model's range checks, with no screen. The first test maps each saved alarm to its
 * expected trigger minute, or to -1 when nothing should be held. It runs one scheduleAll and
 * checks every entry, naming the failing alarm through its toString.
 */
package com.altavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;

import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;
import com.altavel.model.AlarmTime;
import com.altavel.model.Repeat;
import com.altavel.model.Weekday;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The scheduling rules, the store and the model that the screens rest on. */
public class RulesTest extends AlarmTestBase {

	@Test
	public void scheduleAllSetsEachAlarmForItsNextTime() throws Exception {
		Calendar now = now();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes Weekday.sundayFirst
		// from 0.
		int today = now.get(Calendar.DAY_OF_WEEK) - 1;
		Map<Alarm, Long> expected = new LinkedHashMap<Alarm, Long>();

		expected.put(save(alarm(14, 0, Repeat.NOREPEAT)), at(0, 14, 0));
		// 10:00 has already passed under the noon clock, so a one-time alarm waits for tomorrow.
		expected.put(save(alarm(10, 0, Repeat.NOREPEAT)), at(1, 10, 0));
		// An alarm at the current minute counts as passed and goes to tomorrow.
		expected.put(save(alarm(hour, minute, Repeat.NOREPEAT)), at(1, hour, minute));
		Alarm inactive = alarm(15, 0, Repeat.NOREPEAT);
		inactive.setState(AlarmState.INACTIVE);
		// An inactive alarm gets no entry, which when() reports as -1.
		expected.put(save(inactive), -1L);

		// A new alarm's date lies a day back: every day rings today, every third day in two days.
		Alarm everyDay = alarm(14, 0, Repeat.DAILY);
		everyDay.setPeriod(1);
		expected.put(save(everyDay), at(0, 14, 0));
		Alarm everyThirdDay = alarm(10, 0, Repeat.DAILY);
		everyThirdDay.setPeriod(3);
		expected.put(save(everyThirdDay), at(2, 10, 0));
		// Three days after its last ring, an every-day alarm whose time has passed rings tomorrow.
		Alarm overdue = alarm(10, 0, Repeat.DAILY);
		overdue.setPeriod(1);
		Calendar threeDaysBack = Calendar.getInstance();
		threeDaysBack.add(Calendar.DAY_OF_MONTH, -3);
		overdue.setDate(threeDaysBack);
		expected.put(save(overdue), at(1, 10, 0));

		Alarm todayAhead = alarm(14, 0, Repeat.WEEKLY);
		todayAhead.setDay(Weekday.sundayFirst[today], true);
		expected.put(save(todayAhead), at(0, 14, 0));
		Alarm nextDay = alarm(10, 0, Repeat.WEEKLY);
		nextDay.setDay(Weekday.sundayFirst[today], true);
		// With today and two days on checked and 10:00 gone today, the next ring is in two days.
		// The % 7 wraps the week, e.g. Friday (5) + 2 gives Sunday (0).
		nextDay.setDay(Weekday.sundayFirst[(today + 2) % 7], true);
		expected.put(save(nextDay), at(2, 10, 0));
		Alarm todayPassed = alarm(10, 0, Repeat.WEEKLY);
		todayPassed.setDay(Weekday.sundayFirst[today], true);
		// Only today is checked and its time has passed, so the next ring is a week away.
		expected.put(save(todayPassed), at(7, 10, 0));

		AlarmScheduler.scheduleAll(context, store);
		for (Map.Entry<Alarm, Long> entry : expected.entrySet()) {
			assertEquals(entry.getKey().toString(), (long) entry.getValue(), when(entry.getKey()));
		}
	}

	@Test
	public void storedAlarmReadsBackTheSame() {
		Alarm weekly = alarm(6, 15, Repeat.WEEKLY);
		weekly.setDay(Weekday.TUESDAY, true);
		// A weekly alarm reads its period back as 0 even though 4 was set here.
		weekly.setPeriod(4);
		// A null ringtone stays null, while the daily alarm, given none, reads back as the default
		// alarm sound.
		weekly.setRingtone(null);
		weekly.setMessage("Swim");
		weekly.setState(AlarmState.SCHEDULED);
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -3);
		weekly.setDate(date);
		save(weekly);
		Alarm daily = alarm(21, 30, Repeat.DAILY);
		daily.setPeriod(3);
		// Day flags set on a daily alarm are not read back.
		daily.getDays()[0] = true;
		save(daily);

		Alarm readWeekly = store.findById(weekly.getId());
		assertEquals(Repeat.WEEKLY, readWeekly.getRepeat());
		assertEquals(new AlarmTime(6, 15), readWeekly.getTime());
		assertTrue(readWeekly.isDay(Weekday.TUESDAY));
		assertFalse(readWeekly.isDay(Weekday.MONDAY));
		assertEquals(0, readWeekly.getPeriod());
		assertNull(readWeekly.getRingtone());
		assertEquals("Swim", readWeekly.getMessage());
		assertEquals(AlarmState.SCHEDULED, readWeekly.getState());
		assertEquals(date.getTimeInMillis(), readWeekly.getDate().getTimeInMillis());
		Alarm readDaily = store.findById(daily.getId());
		assertEquals(3, readDaily.getPeriod());
		assertFalse(readDaily.isDay(Weekday.MONDAY));
		assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, readDaily.getRingtone());

		weekly.setMessage("Swim far");
		// update and deleteById return the count of rows changed, 1 for a single alarm.
		assertEquals(1, store.update(weekly));
		assertEquals("Swim far", store.findById(weekly.getId()).getMessage());
		assertEquals(1, store.deleteById(daily.getId()));
		assertNull(store.findById(daily.getId()));
		assertEquals(1, store.findAll().size());
	}

	@Test
	public void modelRefusesTimesOutOfRangeAndReadsUnknownStatesAsInactive() {
		// Hours must be 0 to 23 and minutes 0 to 59, and any RuntimeException counts as a refusal.
		for (int[] time : new int[][] { { 24, 0 }, { -1, 0 }, { 0, 60 }, { 0, -1 } }) {
			try {
				new AlarmTime(time[0], time[1]);
				fail(time[0] + ":" + time[1]);
			} catch (RuntimeException expected) {
			}
		}
		assertEquals(23, new AlarmTime(23, 59).getHour());
		assertEquals(AlarmState.ACTIVE, AlarmState.fromValue(0));
		assertEquals(AlarmState.SCHEDULED, AlarmState.fromValue(1));
		// A value outside the known ones, such as 7, reads as INACTIVE.
		assertEquals(AlarmState.INACTIVE, AlarmState.fromValue(7));
	}
}
