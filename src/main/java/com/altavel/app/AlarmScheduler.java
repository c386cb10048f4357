/*
 * Turns stored alarms into AlarmManager broadcasts and handles those broadcasts when they arrive.
 * Each alarm gets a PendingIntent aimed back at this receiver. Its action is AlarmActivity's class
 * name, its extras carry the alarm's fields, and its request code comes from the alarm id.
 * onReceive opens AlarmActivity when the broadcast's hour and minute match the current time. It
 * cancels and reschedules everything after time, date or time-zone changes, and cancels a single
 * alarm on CancelSnooze. scheduleAll picks each alarm's next trigger time by repeat kind, then
 * marks the alarm scheduled and saves it.
 */
package com.altavel.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.altavel.database.AlarmStore;
import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;
import com.altavel.model.Repeat;
import com.altavel.model.Weekday;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AlarmScheduler extends BroadcastReceiver
{

    public AlarmScheduler()
    {
    }

    /**
     * Rebuilds the alarm's PendingIntent with the same component, action and request code, which
     * is what AlarmManager matches on, so the pending trigger is removed; the store is closed
     * afterwards.
     */
    public static void cancelAlarm(Context context, AlarmStore alarmStore, long alarmId)
    {
        PendingIntent pendingIntent = createAlarmIntent(context, alarmStore.findById(alarmId));
        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        alarmStore.close();
    }

    /**
     * The request code is alarm.hashCode(), the hash of the id, so each id maps to one
     * PendingIntent, and FLAG_UPDATE_CURRENT replaces that intent's extras. A null ringtone stays
     * null, so AlarmActivity plays nothing.
     */
    private static PendingIntent createAlarmIntent(Context context, Alarm alarm)
    {
        Intent intent = new Intent(context, AlarmScheduler.class);
        intent.setAction(AlarmActivity.class.getName());
        intent.putExtra("id", alarm.getId());
        intent.putExtra("hour", alarm.getHour());
        intent.putExtra("minute", alarm.getMinute());
        String ringtone;
        if(alarm.getRingtone() == null)
        	ringtone = null;
        else
        	ringtone = alarm.getRingtone().toString();

        intent.putExtra("ringtone", ringtone);
        intent.putExtra("message", alarm.getMessage());
        // The repeat kind travels as its int value, which AlarmActivity turns back with
        // Repeat.fromIndex; this works because each value equals its index.
        intent.putExtra("repeat", alarm.getRepeat().getValue());
        
        return PendingIntent.getBroadcast(context, alarm.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Looks up the alarm only for its id, ringtone, message and repeat kind; the hour and minute
     * come from the caller, as in a snooze time.
     */
    public static PendingIntent createAlarmIntent(Context context, long alarmId, int hour, int minute)
    {
        Alarm alarm = (new AlarmStore(context)).findById(alarmId);
        
        Intent intent = new Intent(context, AlarmScheduler.class);
        intent.setAction(AlarmActivity.class.getName());
        intent.putExtra("id", alarm.getId());
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        String ringtone;
        if(alarm.getRingtone() == null)
        	ringtone = null;
        else
        	ringtone = alarm.getRingtone().toString();

        intent.putExtra("ringtone", ringtone);
        intent.putExtra("message", alarm.getMessage());
        intent.putExtra("repeat", alarm.getRepeat().getValue());
        
        return PendingIntent.getBroadcast(context, alarm.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * From KitKat on, set() may be delivered late, so setExact() is used; a late delivery would
     * fail the minute check in onReceive.
     */
    @SuppressLint({ "NewApi" })
	public static void setAlarm(Context context, Calendar calendar, PendingIntent pendingIntent)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Writes the new state and today's date into the stored alarm; with a null context nothing
     * happens.
     */
    public static void updateAlarmState(Context context, long alarmId, AlarmState state)
    {
        if(context != null)
        {
            AlarmStore alarmStore = new AlarmStore(context);
            Alarm alarm = alarmStore.findById(alarmId);
            alarm.setDate(Calendar.getInstance());
            alarm.setState(state);
            alarmStore.update(alarm);
        }
    }

    /**
     * Only alarms marked SCHEDULED are cancelled, and the store is closed at the end.
     */
    public static void cancelAll(Context context, AlarmStore alarmStore)
    {
        List<Alarm> alarms = alarmStore.findAll();
        if(alarms != null)
        {
            Iterator<Alarm> alarmsIterator = alarms.iterator();
            while(alarmsIterator.hasNext())
            {
                Alarm alarm = alarmsIterator.next();
                if(alarm.isScheduled())
                {
                    PendingIntent pendingIntent = createAlarmIntent(context, alarm);
                    ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
                }
            }
        }
        alarmStore.close();
    }

    /**
     * The inner loop skips INACTIVE alarms, and the method returns only when the iterator runs
     * out; every other path goes on to the next alarm.
     */
    public static void scheduleAll(Context context, AlarmStore alarmStore)
    {
        List<Alarm> alarms = alarmStore.findAll();
        Iterator<Alarm> alarmsIterator = alarms.iterator();
        do
        {
            Alarm alarm;
            do
            {
                if(alarmsIterator.hasNext()) {
                    alarm = alarmsIterator.next();
                } else {
                	return;
                }
            } while(alarm.isInactive());
            PendingIntent pendingIntent = createAlarmIntent(context, alarm);
            // Starts from today at the alarm's hour and minute with seconds zeroed; each branch
            // then moves it forward by whole days if needed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendar.set(Calendar.MINUTE, alarm.getMinute());
            calendar.set(Calendar.SECOND, 0);
            Calendar now = Calendar.getInstance();
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // For a one-shot alarm, a time at or before the current minute moves to tomorrow. At
            // 09:30, an alarm set for 09:30 fires tomorrow and one set for 09:31 fires today.
            if(alarm.getRepeat() == Repeat.NOREPEAT)
            {
                if(alarm.getHour() < hour || alarm.getHour() == hour && alarm.getMinute() <= minute)
                    calendar.add(Calendar.DAY_OF_WEEK, 1);
                setAlarm(context, calendar, pendingIntent);
                alarm.markScheduled();
                alarmStore.update(alarm);
            } else
            if(alarm.getRepeat() == Repeat.DAILY)
            {
                // The elapsed days are floored to whole days since the stored date. With a period
                // of 2 and a date 30 hours ago, the count is 1 and the alarm moves max(2 - 1, 1) =
                // 1 day ahead. Unlike the one-shot branch, an alarm whose minute equals the
                // current minute stays today.
                Calendar lastDate = alarm.getDate();
                int daysElapsed = (int)((Calendar.getInstance().getTimeInMillis() - lastDate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
                // The shift is the period minus elapsed days, and at least one day, so a time
                // that has passed today moves to tomorrow.
                if(daysElapsed < alarm.getPeriod() || alarm.getHour() < hour || alarm.getHour() == hour && alarm.getMinute() < minute)
                    calendar.add(Calendar.DAY_OF_WEEK, Math.max(alarm.getPeriod() - daysElapsed, 1));
                setAlarm(context, calendar, pendingIntent);
                alarm.markScheduled();
                alarmStore.update(alarm);
            } else
            {
                // Weekly: set when today's time has passed and today is selected
                boolean scheduleNextWeek = false;
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                // one indexes sundayFirst; Wednesday (4) maps to index 3, WEDNESDAY.
                if(alarm.isDay(Weekday.sundayFirst[dayOfWeek - 1])) {
                	// The alarm fires today only if its time is strictly after the current minute.
                	if(alarm.getHour() >= hour && (alarm.getHour() != hour || alarm.getMinute() > minute)) {
                		setAlarm(context, calendar, pendingIntent);
                        alarm.markScheduled();
                        alarmStore.update(alarm);
                        continue;
                	}
                	// Today is selected but its time has passed, so the same weekday next week is
                	// the fallback.
                	scheduleNextWeek = true;
                }
                // Look for the next selected day within the following six days
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                int nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int daysChecked = 0;
                // Checks at most six days after today. If no day matches, the calendar has been
                // pushed to today + 7 when the loop breaks, which is the fallback date for next
                // week. If no day is selected at all, the alarm is not scheduled and its state is
                // unchanged.
                do {
                	
                	if(daysChecked >= 6) break;
                	if(alarm.isDay(Weekday.sundayFirst[nextDayOfWeek - 1])) {
                		setAlarm(context, calendar, pendingIntent);
                        alarm.markScheduled();
                        alarmStore.update(alarm);
                        scheduleNextWeek = false;
                		break;
                	}
                	calendar.add(Calendar.DAY_OF_WEEK, 1);
                	nextDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                	daysChecked++;
                }
                while (true);
                
                if(scheduleNextWeek)
                {
                    setAlarm(context, calendar, pendingIntent);
                    alarm.markScheduled();
                    alarmStore.update(alarm);
                }
            }
        } while(true);
    }

    /**
     * Alarm broadcasts open the ringing screen only when the extras' hour and minute equal the
     * current time, so a broadcast delivered in a different minute is dropped. putExtras copies
     * every extra to the activity.
     */
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action != null)
        {
            if(action.equals(AlarmActivity.class.getName()))
            {
                int hour = intent.getIntExtra("hour", 0);
                int minute = intent.getIntExtra("minute", 0);
                Calendar calendar = Calendar.getInstance();
                if(hour == calendar.get(Calendar.HOUR_OF_DAY) && minute == calendar.get(Calendar.MINUTE))
                {
                    Intent alarmActivityIntent = new Intent(context, AlarmActivity.class);
                    alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alarmActivityIntent.putExtras(intent);
                    context.startActivity(alarmActivityIntent);
                }
            } else
            if(!action.equals("android.intent.action.TIME_SET") && !action.equals("android.intent.action.TIMEZONE_CHANGED") && !action.equals("android.intent.action.DATE_CHANGED"))
            {
                if(action.equals("CancelSnooze"))
                    cancelAlarm(context, new AlarmStore(context), intent.getLongExtra("id", -1L));
            } else
            {
                AlarmStore alarmStore = new AlarmStore(context);
                cancelAll(context, alarmStore);
                scheduleAll(context, alarmStore);
            }
        } else
        {
            // An intent with no action schedules every alarm that is not inactive.
            scheduleAll(context, new AlarmStore(context));
        }
    }
}
