/*
 * Holds the data for one alarm: id, time of day, repeat kind with a day period or selected
 * weekdays, ringtone URI, message, last date and state. Identity depends only on the id. equals
 * and hashCode use it, and the scheduler uses hashCode as the PendingIntent request code. The
 * constructor fills in defaults for a new, unsaved alarm.
 */
package com.altavel.model;

import android.net.Uri;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Calendar;

public class Alarm
{

    /**
     * Seven flags indexed by Weekday.getValue(), with Monday at 0; only a WEEKLY alarm keeps any
     * of them set.
     */
    private boolean repeatDays[];
    /**
     * Last date the state was updated; the DAILY scheduling branch counts elapsed days from it.
     */
    private Calendar date;
    private long id;
    private AlarmTime time;
    private Repeat repeat;
    /**
     * Days between DAILY firings; the default of 0 means only the time of day decides.
     */
    private int period;
    private Uri ringtone;
    private String message;
    private AlarmState state;

    public Alarm()
    {
        repeatDays = (new boolean[] {
            false, false, false, false, false, false, false
        });
        // -1 marks an alarm that has not been given an id yet.
        id = -1L;
        // The default time is one minute from now.
        time = new AlarmTime();
        repeat = Repeat.NOREPEAT;
        period = 0;
        ringtone = Settings.System.DEFAULT_ALARM_ALERT_URI;
        message = "";
        // The date starts one day in the past, so elapsed-time checks against it begin above
        // zero.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        date = calendar;
        state = AlarmState.ACTIVE;
    }

    public void markScheduled()
    {
        state = AlarmState.SCHEDULED;
    }

    public void setPeriod(int value)
    {
        period = value;
    }

    public void setTime(int hour, int minute)
    {
        // Throws RuntimeException through AlarmTime if hour or minute is out of range.
        time = new AlarmTime(hour, minute);
    }

    public void setId(long newId)
    {
        id = newId;
    }

    public void setRingtone(Uri uri)
    {
        ringtone = uri;
    }

    public void setDay(Weekday weekday, boolean enabled)
    {
        repeatDays[weekday.getValue()] = enabled;
    }

    /**
     * Any repeat kind other than WEEKLY clears the day flags, so old selections do not persist.
     */
    public void setRepeat(Repeat newRepeat)
    {
        repeat = newRepeat;
        if (newRepeat != Repeat.WEEKLY)
        {
            Arrays.fill(repeatDays, false);
        }
    }

    public void setState(AlarmState newState)
    {
        state = newState;
    }

    public void setMessage(String text)
    {
        message = text;
    }

    /**
     * Stores a clone, so later changes to the caller's calendar do not change this alarm; getDate
     * returns the stored object itself.
     */
    public void setDate(Calendar calendar)
    {
        date = (Calendar)calendar.clone();
    }

    public boolean isDay(Weekday weekday)
    {
        return repeatDays[weekday.getValue()];
    }

    public long getId()
    {
        return id;
    }

    public AlarmTime getTime()
    {
        return time;
    }

    public int getHour()
    {
        return time.getHour();
    }

    public int getMinute()
    {
        return time.getMinute();
    }

    /**
     * Compares ids only, so two unsaved alarms, both with id -1, are equal.
     */
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (obj instanceof Alarm)
        {
            Alarm other = (Alarm)obj;
            if (id == other.id)
            {
                equal = true;
            }
        }
        return equal;
    }

    public Repeat getRepeat()
    {
        return repeat;
    }

    public int getPeriod()
    {
        return period;
    }

    /**
     * Returns the internal array, so writes to it change this alarm.
     */
    public boolean[] getDays()
    {
        return repeatDays;
    }

    /**
     * Hashes the id as a Long; id 5 gives 5, and equal ids give equal hashes, matching equals.
     */
    public int hashCode()
    {
        return Long.valueOf(id).hashCode();
    }

    public Uri getRingtone()
    {
        return ringtone;
    }

    public String getMessage()
    {
        return message;
    }

    public Calendar getDate()
    {
        return date;
    }

    public AlarmState getState()
    {
        return state;
    }

    public boolean isScheduled()
    {
        return state == AlarmState.SCHEDULED;
    }

    public boolean isInactive()
    {
        return state == AlarmState.INACTIVE;
    }

    public String toString()
    {
        return (new StringBuilder("Alarm {")).append(id).append(", ").append(time.toString()).append(", ").append(repeat).append(", ").append(period).append(", ").append(Arrays.toString(repeatDays)).append(", [\"").append(message).append("\"]").append(",").append(state).append("};").toString();
    }
}
