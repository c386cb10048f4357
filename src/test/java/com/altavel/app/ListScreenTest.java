/*
 * Tests the alarm list and the details screen under Robolectric. Each test saves alarms through
 * the base helpers and opens the list with openList, which waits for the adapter. It then clicks
 * rows, menu items, toggles and spinners, and checks the store, the shadow AlarmManager and the
 * views. Details screens are built from the intent the list started for a result, or from an empty
 * Intent. idle runs queued main-looper work after each step, so views and scheduling have settled
 * before the assertions.
 */
package com.altavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;
import com.altavel.model.Repeat;
import com.altavel.model.Weekday;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The alarm list and the screen that adds and edits an alarm. */
public class ListScreenTest extends AlarmTestBase {

	static DetailsActivity openDetails(Intent intent) {
		// setup takes the activity through create, start and resume, and idle then runs work that
		// those steps posted.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		idle();
		return details;
	}

	static void chooseRepeat(DetailsActivity details, int position) {
		((Spinner) details.findViewById(R.id.repeat_spinner)).setSelection(position);
		// Spinner selection callbacks run through the main looper, so rows change visibility only
		// after idle.
		idle();
	}

	@Test
	@Config(qualifiers = "h640dp")
	public void listShowsDateClockAndARowPerAlarm() throws Exception {
		Alarm once = alarm(7, 30, Repeat.NOREPEAT);
		once.setMessage("Work");
		save(once);
		Alarm everyDay = alarm(9, 5, Repeat.DAILY);
		everyDay.setPeriod(1);
		// Stored inactive, so its row toggle is expected to be off.
		everyDay.setState(AlarmState.INACTIVE);
		save(everyDay);
		Alarm everyThird = alarm(18, 0, Repeat.DAILY);
		everyThird.setPeriod(3);
		save(everyThird);
		Alarm weekly = alarm(22, 0, Repeat.WEEKLY);
		weekly.setDay(Weekday.MONDAY, true);
		weekly.setDay(Weekday.FRIDAY, true);
		save(weekly);

		ListActivity list = openList();

		assertTrue(text(list.getWindow().getDecorView(), R.id.alarm_date)
				.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		TextView clock = (TextView) list.findViewById(R.id.digital_clock);
		assertEquals(list.digitalFont, clock.getTypeface());
		// Only the H:MM:SS start is checked, so this holds for both the 12 and 24-hour patterns,
		// e.g. 2:05:09 PM and 14:05:09.
		assertTrue(clock.getText().toString().matches("\\d+:\\d\\d:\\d\\d.*"));
		// The repeat labels follow the data: period 1 reads Every day, period 3 reads Every 3
		// days, and weekly lists the chosen days in short form.
		String[][] rows = { { "7:30 AM", "Work", "No repeat" }, { "9:05 AM", "", "Every day" },
				{ "6:00 PM", "", "Every 3 days" }, { "10:00 PM", "", "Mon, Fri" } };
		boolean[] on = { true, false, true, true };
		assertEquals(4, list.listView.getChildCount());
		for (int i = 0; i < 4; i++) {
			View row = list.listView.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.item_time));
			assertEquals(rows[i][1], text(row, R.id.item_name));
			assertEquals(rows[i][2], text(row, R.id.item_repeat).trim());
			assertEquals(on[i], ((ToggleButton) row.findViewById(R.id.alarm_item_toggle)).isChecked());
		}
	}

	@Test
	public void addStoresSchedulesAndListsTheAlarm() throws Exception {
		ListActivity list = openList();
		shadowOf(list).clickMenuItem(R.id.action_add_alarm);
		// Robolectric records the start instead of running it, so the details screen is built from
		// the captured intent.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		DetailsActivity details = openDetails(started.intent);
		assertEquals("New alarm", details.getSupportActionBar().getTitle());

		TimePicker time = (TimePicker) details.findViewById(R.id.time_picker);
		// 14:00 is still ahead of the noon clock, so the new alarm is set for today.
		time.setCurrentHour(14);
		time.setCurrentMinute(0);
		((EditText) details.findViewById(R.id.message_container)).setText("Gym");
		chooseRepeat(details, 1);
		((EditText) details.findViewById(R.id.repeat_every_number)).setText("1");
		shadowOf(details).clickMenuItem(R.id.action_save_alarm);

		assertTrue(details.isFinishing());
		Alarm saved = (Alarm) store.findAll().get(0);
		assertEquals("Gym", saved.getMessage());
		assertEquals(Repeat.DAILY, saved.getRepeat());
		assertEquals(1, saved.getPeriod());
		assertEquals(at(0, 14, 0), when(saved));
		// The window length shows the alarm was set to trigger exactly.
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarms.peekNextScheduledAlarm().getWindowLengthMs());
		// The list only gets the OK result when it is handed over here, and the new row appears
		// only after that.
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("Gym", text(list.listView.getChildAt(0), R.id.item_name));
	}

	@Test
	public void tapOnRowOpensTheStoredAlarmAndSaveUpdatesIt() throws Exception {
		Alarm weekly = alarm(6, 45, Repeat.WEEKLY);
		weekly.setDay(Weekday.MONDAY, true);
		weekly.setDay(Weekday.WEDNESDAY, true);
		weekly.setMessage("Run");
		save(weekly);
		Alarm daily = alarm(20, 0, Repeat.DAILY);
		daily.setPeriod(5);
		save(daily);
		ListActivity list = openList();

		// Row 0 is expected to be the 6:45 weekly alarm and row 1 the 20:00 daily one.
		list.listView.getChildAt(0).performClick();
		DetailsActivity details = openDetails(shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals("Edit alarm", details.getSupportActionBar().getTitle());
		assertEquals(2, ((Spinner) details.findViewById(R.id.repeat_spinner)).getSelectedItemPosition());
		int[] days = { R.id.monday_checkbox, R.id.tuesday_checkbox, R.id.wednesday_checkbox };
		boolean[] checked = { true, false, true };
		for (int i = 0; i < 3; i++) {
			assertEquals(checked[i], ((CheckedTextView) details.findViewById(days[i])).isChecked());
		}
		assertEquals("Run", text(details.getWindow().getDecorView(), R.id.message_container));
		TimePicker time = (TimePicker) details.findViewById(R.id.time_picker);
		assertEquals(6, (int) time.getCurrentHour());
		assertEquals(45, (int) time.getCurrentMinute());
		((EditText) details.findViewById(R.id.message_container)).setText("Run far");
		shadowOf(details).clickMenuItem(R.id.action_save_alarm);
		Alarm updated = store.findById(weekly.getId());
		assertEquals("Run far", updated.getMessage());
		// Wednesday, which the test leaves unchanged, survives the save.
		assertTrue(updated.isDay(Weekday.WEDNESDAY));

		list.listView.getChildAt(1).performClick();
		details = openDetails(shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals(1, ((Spinner) details.findViewById(R.id.repeat_spinner)).getSelectedItemPosition());
		assertEquals("5", text(details.getWindow().getDecorView(), R.id.repeat_every_number));
	}

	@Test
	public void alarmWithoutADayOrAPeriodIsNotSaved() {
		DetailsActivity details = openDetails(new Intent());
		String[] toasts = { "Enter how many days apart it rings", "Choose at least one day" };
		// Daily with no period and weekly with no day each show their own toast, store nothing and
		// leave the screen open.
		for (int choice = 1; choice < 3; choice++) {
			chooseRepeat(details, choice);
			shadowOf(details).clickMenuItem(R.id.action_save_alarm);
			assertEquals(toasts[choice - 1], ShadowToast.getTextOfLatestToast());
			assertTrue(store.findAll().isEmpty());
			assertFalse(details.isFinishing());
		}
	}

	@Test
	public void repeatChoiceShowsItsRowsAndPeriodTakesOneToFiftyTwo() {
		DetailsActivity details = openDetails(new Intent());
		int[] rows = { R.id.repeat_every_container, R.id.repeat_every_number, R.id.period, R.id.repeat_day_container };
		// No repeat shows only the container. Daily adds the number and its unit. Weekly shows
		// only the day picker.
		boolean[][] shown = { { true, false, false, false }, { true, true, true, false }, { false, false, false, true } };
		for (int choice = 0; choice < 3; choice++) {
			chooseRepeat(details, choice);
			for (int i = 0; i < rows.length; i++) {
				assertEquals(shown[choice][i], details.findViewById(rows[i]).getVisibility() == View.VISIBLE);
			}
		}
		chooseRepeat(details, 0);
		assertEquals("Rings once", text(details.getWindow().getDecorView(), R.id.repeat_every));

		EditText period = (EditText) details.findViewById(R.id.repeat_every_number);
		TextView unit = (TextView) details.findViewById(R.id.period);
		// The unit is singular only for 1: 1 reads day and 12 reads days.
		period.setText("1");
		assertEquals("day", unit.getText().toString());
		period.append("2");
		assertEquals("12", period.getText().toString());
		assertEquals("days", unit.getText().toString());
		// Appending 0 to 12 would make 120, which is over 52, so the change is dropped and 12
		// stays.
		period.append("0");
		assertEquals("12", period.getText().toString());
		period.setText("52");
		assertEquals("52", period.getText().toString());
		// Each of these empties the field instead of being kept.
		for (String refused : new String[] { "53", "0", "x" }) {
			period.setText(refused);
			assertEquals("", period.getText().toString());
		}
	}

	@Test
	public void ringtoneRowOpensThePickerAndTakesItsChoice() {
		DetailsActivity details = openDetails(new Intent());
		details.findViewById(R.id.ringtone_container).performClick();
		IntentForResult picker = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertEquals(RingtoneManager.TYPE_ALARM, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		assertEquals(1, picker.requestCode);

		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// receiveResult finds the request code of the recorded picker start and passes the picked
		// URI to the screen.
		shadowOf(details).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone, details.alarm.getRingtone());
		// Robolectric has no media store, so the picked tone has no title.
		assertEquals("Unknown ringtone", text(details.getWindow().getDecorView(), R.id.ringtone_selection_label));
	}

	@Test
	public void toggleTurnsTheAlarmOffAndOn() throws Exception {
		Alarm alarm = save(alarm(14, 0, Repeat.NOREPEAT));
		// Scheduled first, so turning the toggle off has an entry to remove.
		AlarmScheduler.scheduleAll(context, store);
		ListActivity list = openList();

		list.listView.getChildAt(0).findViewById(R.id.alarm_item_toggle).performClick();
		idle();
		assertTrue(store.findById(alarm.getId()).isInactive());
		// Off marks the alarm inactive and removes its entry; on marks it scheduled and sets 14:00
		// today again.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		list.listView.getChildAt(0).findViewById(R.id.alarm_item_toggle).performClick();
		idle();
		assertTrue(store.findById(alarm.getId()).isScheduled());
		assertEquals(at(0, 14, 0), when(alarm));
	}

	@Test
	public void longPressedAlarmsAreDeleted() throws Exception {
		Alarm first = save(alarm(13, 0, Repeat.NOREPEAT));
		Alarm kept = save(alarm(14, 0, Repeat.NOREPEAT));
		Alarm last = alarm(15, 0, Repeat.NOREPEAT);
		last.setState(AlarmState.INACTIVE);
		save(last);
		AlarmScheduler.scheduleAll(context, store);
		// The last one has rung and is snoozed for five minutes.
		Calendar snoozed = Calendar.getInstance();
		snoozed.add(Calendar.MINUTE, 5);
		// Sets the snooze with the same intent the scheduler builds, so when() and deletion can
		// find it by the alarm's id.
		AlarmScheduler.setAlarm(context, snoozed, AlarmScheduler.createAlarmIntent(context, last.getId(),
				snoozed.get(Calendar.HOUR_OF_DAY), snoozed.get(Calendar.MINUTE)));
		ListActivity list = openList();

		list.listView.getChildAt(0).performLongClick();
		idle();
		// Long presses select rows 0 and 2, the 13:00 and 15:00 alarms, and a Delete view then
		// appears.
		list.listView.getChildAt(2).performLongClick();
		idle();
		ArrayList<View> delete = new ArrayList<View>();
		list.getWindow().getDecorView().findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view found whose text contains Delete.
		delete.get(0).performClick();
		idle();

		assertEquals(1, store.findAll().size());
		assertEquals(1, list.adapter.getCount());
		assertEquals(kept.getId(), list.adapter.getItemId(0));
		assertEquals(-1, when(first));
		// Deleting cancels each alarm's entry, including the snooze of the inactive one, and
		// leaves 14:00 alone.
		assertEquals(-1, when(last));
		assertEquals(at(0, 14, 0), when(kept));
	}
}
