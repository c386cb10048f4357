/*
 * Adapter behind the alarm list: each row shows an alarm's time in the activity's digital font,
 * its message, a repeat summary and an enabled toggle, with a background set by checked and active
 * state. Checked rows live in checkedItems, which AlarmLongClickListener flips and AlarmListSetup
 * fills from saved state, and getView copies them to the activity on each bind. The static
 * actionMode is shared with the long-click listener.
 */
package com.altavel.app;

import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.ActionMode;
import com.altavel.model.Alarm;
import com.altavel.model.Repeat;

import java.util.List;

/**
 * This adapter is used to interact with data displayed in list view.
 * 
 *
 */

public class AlarmListAdapter extends ArrayAdapter{
    private LayoutInflater inflater;
    ListActivity activity;
    public AlarmListAdapter(ListActivity act,List list) {
        super(act, -1 , list);
        activity = act;
        checkedItems = new SparseBooleanArray();
        inflater = LayoutInflater.from(activity);
        if(getCount() == 0) addItems(list);
        // Repeat labels are looked up once here so getView need not fetch them for every row.
        everyLabel = activity.getString(R.string.details_every);
        dayLabel = activity.getString(R.string.details_day);
        daysLabel = activity.getString(R.string.details_days);
    }
    
    private String everyLabel, dayLabel, daysLabel;
    SparseBooleanArray checkedItems;
    static ActionMode actionMode;
    
    public void clearChecked(){
        checkedItems.clear();
    }

    public void checkItem(int position){
        checkedItems.put(position, true);
    }
    
    public void addItems(List list){
        // ArrayAdapter.addAll only exists from API 11; earlier versions add elements one at a
        // time, each cast to Alarm.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            super.addAll(list);
        }else{
            for(Object alarm:list){
                add((Alarm) alarm);
            }
        }
    }
    
    /**
     * Counts only true values; unchecking a row stores false instead of removing the key, so
     * size() alone would overcount.
     */
    public int countChecked(){
        int counted = 0;
        for(int i = 0;checkedItems.size() > i;i++ ){
          if(checkedItems.valueAt(i)){
              counted++;
          }  
        }
        
        return counted;
    }
    
    //removes items from list and checked items, careful not to call this on empty
    public void removeItem(int position){
        remove(getItem(position));
        checkedItems.delete(position);
    }
    
    //completely flush adapter items and replace with new items.
    public void replaceItems(List list){
        clear();
        addItems(list);
    }
    
    /**
     * Row ids are the alarms' own ids rather than positions, so id-based list callbacks receive
     * the alarm id.
     */
    @Override
    public long getItemId(int position) {
        //override to return the id
        return ((Alarm) getItem(position)).getId();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemHolder;
        final Alarm alarm;
        // A fresh row gets an ItemViewHolder stored as its tag; a recycled row reuses that holder
        // and only its contents are rebound.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            if(convertView == null) return null;
            itemHolder = new ItemViewHolder(this);
            itemHolder.timeView = (TextView)convertView.findViewById(R.id.item_time);
            itemHolder.timeView.setTypeface(activity.digitalFont,Typeface.BOLD);
            itemHolder.nameView = (TextView)convertView.findViewById(R.id.item_name);
            itemHolder.repeatView = (TextView)convertView.findViewById(R.id.item_repeat);
            itemHolder.enabledToggle = (ToggleButton)convertView.findViewById(R.id.alarm_item_toggle);
            convertView.setTag(itemHolder);
        }else{
            itemHolder = (ItemViewHolder) convertView.getTag();
        }
        alarm = (Alarm) getItem(position);
        itemHolder.timeView.setText(alarm.getTime().formatTime(getContext()));
        itemHolder.nameView.setText(alarm.getMessage());
        
        //Set alarm repetitions      
        if(alarm.getRepeat() == Repeat.NOREPEAT){
            itemHolder.repeatView.setText(R.string.details_norepeat);
        }else{                    
            String repeat = "";
            if(alarm.getRepeat() == Repeat.DAILY){
                repeat += everyLabel;
                // Daily alarms show the period from getPeriod as the day count; a count of 1 gives
                // the singular label.
                int days = alarm.getPeriod();
                // For a period of 3 this appends "3 ", the days label and a trailing space after
                // the every label.
                repeat += days == 1 ? dayLabel : String.format("%d %s ", days, daysLabel) ;
            }else{
                itemHolder.repeatView.setScrollContainer(true);
                boolean[] days = alarm.getDays();
                boolean firstDay = true;
                // Other repeat kinds join the short day name of each set flag with ", "; flags set
                // at index 0 and 2 give name 0, a comma and name 2.
                for(int i = 0; i< days.length; i++){
                   if(days[i]){
                       String prefix = firstDay ? "" : ", ";
                       repeat += prefix + itemHolder.repeatView.getResources().getStringArray(R.array.short_day_names)[i];
                       firstDay = false;
                   }
                }
            }
            itemHolder.repeatView.setText(repeat);
        } 
        
        //Set toggle button
        itemHolder.enabledToggle.setOnCheckedChangeListener(null);
        itemHolder.enabledToggle.setChecked(!alarm.isInactive());
        itemHolder.enabledToggle.setOnCheckedChangeListener(new AlarmToggleListener(this, alarm, position));
        
        //Sync checked state and background, then add click listeners.
        activity.setItemChecked(position, checkedItems.get(position));
        // A position absent from checkedItems reads as false; checked rows get the selected
        // background, others the normal one when active or a transparent one when inactive.
        if(activity.isItemChecked(position)){
            convertView.setBackgroundResource(R.drawable.item_selected);
        }else{
            if (!alarm.isInactive()) {
                convertView.setBackgroundResource(R.drawable.item_normal);
            }else{
                convertView.setBackgroundResource(android.R.color.transparent);
            }
        }
        // Click and long-click listeners are rebuilt on each bind because a recycled row may now
        // stand for a different alarm and position.
        convertView.setOnClickListener(new AlarmItemClickListener(activity, alarm));
        convertView.setOnLongClickListener(new AlarmLongClickListener(this, position));
        return convertView;
    }

}
