/*
 * Creates or edits one alarm. onCreate reads an "id" extra, where -1 or no extras means a new
 * Alarm; otherwise it loads the alarm from AlarmStore and fills the time picker, repeat spinner,
 * period field, weekday boxes, ringtone label and message. The save action validates the form and
 * copies it into the alarm with readForm. It then cancels every scheduled alarm, inserts or
 * updates the row, and schedules them all again before returning RESULT_OK. The ringtone label is
 * rebuilt from the result of request code 1.
 */
package com.altavel.app;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altavel.database.AlarmStore;
import com.altavel.model.Alarm;
import com.altavel.model.Repeat;
import com.altavel.model.Weekday;

public class DetailsActivity extends SherlockActivity {
	/**
	 * Created together with the activity object, ahead of onCreate.
	 */
	private AlarmStore alarmStore = new AlarmStore(this);
	/**
	 * The alarm being edited. An id below zero means it has not been stored yet, which makes the
	 * save action insert rather than update.
	 */
	Alarm alarm;
	private EditText messageInput;
	private TextView ringtoneLabel;
	private Spinner repeatSpinner;
	private EditText repeatEveryInput;
	private TimePicker timePicker;
	/**
	 * Index 0 is Monday through index 6 for Sunday, the order that both readForm and onCreate use.
	 */
	private CheckedTextView[] dayCheckboxes = new CheckedTextView[7];

	/**
	 * Copies the form into the alarm. Spinner positions 0, 1 and 2 map to no repeat, daily and
	 * weekly, and only the fields of the chosen mode are read.
	 */
	public void readForm() {
		alarm.setTime(this.timePicker.getCurrentHour(), this.timePicker
				.getCurrentMinute());
		alarm.setMessage(messageInput.getText().toString());
		switch (repeatSpinner.getSelectedItemPosition()) {
		case 0:
			alarm.setRepeat(Repeat.NOREPEAT);
			// No repeat reads nothing further, so any earlier period or day flags stay on the
			// alarm as they were.
			return;
		case 1:
			alarm.setRepeat(Repeat.DAILY);
			// The save action refuses an empty field first; the range filter only rejects edits,
			// it cannot force a value to be present.
			alarm.setPeriod(Integer.valueOf(repeatEveryInput.getText()
					.toString()));
			break;
		case 2:
			// All seven days are written, so a day that was set before and is now unchecked is
			// cleared.
			alarm.setRepeat(Repeat.WEEKLY);
			alarm.setDay(Weekday.MONDAY, dayCheckboxes[0].isChecked());
			alarm.setDay(Weekday.TUESDAY, dayCheckboxes[1].isChecked());
			alarm.setDay(Weekday.WEDNESDAY, dayCheckboxes[2].isChecked());
			alarm.setDay(Weekday.THURSDAY, dayCheckboxes[3].isChecked());
			alarm.setDay(Weekday.FRIDAY, dayCheckboxes[4].isChecked());
			alarm.setDay(Weekday.SATURDAY, dayCheckboxes[5].isChecked());
			alarm.setDay(Weekday.SUNDAY, dayCheckboxes[6].isChecked());
		}
	}

	// Hides the soft keyboard when a touch ends outside the focused text field.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before the event is dispatched, so the check below concerns the field that
		// was focused when the touch arrived.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the field parent's space, the same space as
			// getLeft and getTop. For example, a field at screen x 100 with left 20, touched at
			// rawX 90, gives x = 10, which is left of 20 and so outside.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];

			// Only the finger lift counts. The result from super is returned unchanged, so normal
			// touch handling is not altered.
			if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft()
					|| x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not OK, such as a closed picker, leaves the alarm's ringtone as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// The picked URI is stored on the alarm first, and the label is then rebuilt from
				// it. A ringtone that cannot be resolved shows the unknown-ringtone text.
				alarm.setRingtone((Uri) data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
				Ringtone ringtone = RingtoneManager.getRingtone(this,
						alarm.getRingtone());
				this.ringtoneLabel.setText(
						ringtone != null ? ringtone.getTitle(this)
								: this.getString(R.string.details_unknown_ringtone));
				return;
			}
			default:
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Bundle extras = getIntent().getExtras();
		this.timePicker = (TimePicker) findViewById(R.id.time_picker);
		this.repeatSpinner = (Spinner) findViewById(R.id.repeat_spinner);
		this.dayCheckboxes[0] = (CheckedTextView) findViewById(R.id.monday_checkbox);
		this.dayCheckboxes[1] = (CheckedTextView) findViewById(R.id.tuesday_checkbox);
		this.dayCheckboxes[2] = (CheckedTextView) findViewById(R.id.wednesday_checkbox);
		this.dayCheckboxes[3] = (CheckedTextView) findViewById(R.id.thursday_checkbox);
		this.dayCheckboxes[4] = (CheckedTextView) findViewById(R.id.friday_checkbox);
		this.dayCheckboxes[5] = (CheckedTextView) findViewById(R.id.saturday_checkbox);
		this.dayCheckboxes[6] = (CheckedTextView) findViewById(R.id.sunday_checkbox);
		this.repeatEveryInput = (EditText) findViewById(R.id.repeat_every_number);
		this.ringtoneLabel = (TextView) findViewById(R.id.ringtone_selection_label);
		messageInput = (EditText) findViewById(R.id.message_container);
		// The picker's 24-hour mode follows the system time format setting.
		timePicker
				.setIs24HourView(DateFormat
						.is24HourFormat(this));
		this.repeatSpinner
				.setOnItemSelectedListener(new RepeatSpinnerListener(this));
		// The period field accepts only values from 1 to 52, enforced by RangeInputFilter.
		this.repeatEveryInput.setFilters(new InputFilter[] { new RangeInputFilter(
				1, 52) });
		this.repeatEveryInput.addTextChangedListener(new PeriodTextWatcher(
				this));
		((LinearLayout) this.findViewById(R.id.ringtone_container))
				.setOnClickListener(new RingtoneClickListener(this));

		long alarmId = -1;
		if (extras != null) {
			alarmId = extras.getLong("id");
		}
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(alarmId == -1 ? this
					.getString(R.string.title_details_activity_create) : this
					.getString(R.string.title_details_activity_edit));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (alarmId == -1) {
			this.alarm = new Alarm();
		} else {
			this.alarm = alarmStore.findById(alarmId);
			// The spinner position is taken from the Repeat value, so those values must match
			// positions 0, 1 and 2 as read by readForm.
			repeatSpinner.setSelection(this.alarm.getRepeat().getValue());
			if (this.alarm.getRepeat() == Repeat.DAILY) {
				this.repeatEveryInput.setText(String.valueOf(this.alarm
						.getPeriod()));
			} else if (this.alarm.getRepeat() == Repeat.WEEKLY) {
				this.dayCheckboxes[0].setChecked(this.alarm
						.isDay(Weekday.MONDAY));
				this.dayCheckboxes[1].setChecked(this.alarm
						.isDay(Weekday.TUESDAY));
				this.dayCheckboxes[2].setChecked(this.alarm
						.isDay(Weekday.WEDNESDAY));
				this.dayCheckboxes[3].setChecked(this.alarm
						.isDay(Weekday.THURSDAY));
				this.dayCheckboxes[4].setChecked(this.alarm
						.isDay(Weekday.FRIDAY));
				this.dayCheckboxes[5].setChecked(this.alarm
						.isDay(Weekday.SATURDAY));
				this.dayCheckboxes[6].setChecked(this.alarm
						.isDay(Weekday.SUNDAY));
			}

			Ringtone ringtone = RingtoneManager
					.getRingtone(this, alarm.getRingtone());
			this.ringtoneLabel.setText(
					ringtone != null ? ringtone.getTitle(this)
							: this.getString(R.string.details_unknown_ringtone));

			this.messageInput.setText(this.alarm.getMessage());
		}
		// Runs for both new and loaded alarms, so a new Alarm's default hour and minute appear in
		// the picker.
		this.timePicker.setCurrentHour(this.alarm.getHour());
		this.timePicker.setCurrentMinute(this.alarm.getMinute());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_save_alarm: {
			// Daily with no period, or weekly with no day checked, is rejected before readForm,
			// leaving the alarm unchanged.
			if (this.repeatSpinner.getSelectedItemPosition() == 1
					&& this.repeatEveryInput.length() == 0) {
				Toast.makeText(this,
						this.getString(R.string.toast_noperiod),
						Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED);
				// Returning false reports the item as not handled, and the activity stays open for
				// correction.
				return false;
			}
			if (this.repeatSpinner.getSelectedItemPosition() == 2) {
				boolean noneSelected = true;
				// The scan stops at the first checked box, since one checked day is enough.
				for (int i = 0; i < 7; i++) {
					if (this.dayCheckboxes[i].isChecked()) {
						noneSelected = false;
						break;
					}
				}
				if (noneSelected) {
					Toast.makeText(this,
							this.getString(R.string.toast_nodayselected),
							Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_CANCELED);
					return false;
				}
			}
			readForm();
			// Everything is cancelled before the write and rescheduled after it, so the scheduled
			// alarms reflect the store including this change.
			AlarmScheduler.cancelAll(this, alarmStore);
			if (this.alarm.getId() < 0) {
				alarmStore.insert(this.alarm);
			} else {
				alarmStore.update(this.alarm);
			}
			AlarmScheduler.scheduleAll(this, alarmStore);
			setResult(Activity.RESULT_OK);
			// The result is set before finishing, so ListActivity sees RESULT_OK for its request
			// and reloads its items from the store.
			this.finish();
			break;
		}
		case android.R.id.home: {
			// Up acts as back, so the default cancelled result applies and the list does not
			// reload.
			this.onBackPressed();
			break;
		}
		default: {
			handled = super.onOptionsItemSelected(item);
		}
		}
		return handled;
	}

	/**
	 * Flips the checked state of the tapped view, which must be a CheckedTextView for the cast to
	 * succeed.
	 */
	public void toggle(View v) {
		((CheckedTextView) v).toggle();
	}
}
