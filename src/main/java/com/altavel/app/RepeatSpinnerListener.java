/*
 * Shows or hides parts of the repeat form according to the selected spinner position.
 */
package com.altavel.app;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class RepeatSpinnerListener implements AdapterView.OnItemSelectedListener{
    private final Activity activity;
    public RepeatSpinnerListener(Activity activity){
        this.activity = activity;
        
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        View daysRepeat = activity.findViewById(R.id.repeat_day_container);
        View everyRepeat = activity.findViewById(R.id.repeat_every_container);
        View everyNumberRepeat = activity.findViewById(R.id.repeat_every_number);
        TextView alarmPeriod = (TextView) activity.findViewById(R.id.period);
        TextView repeatEvery = (TextView) activity.findViewById(R.id.repeat_every);
        // Position 0 hides the number, period and day views and shows the no-repeat text; 1 shows
        // number, period and the every label; 2 shows only the days; higher positions show days
        // and the every row, keeping its current text.
        everyNumberRepeat.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        everyRepeat.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        daysRepeat.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        alarmPeriod.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if(position <2 ){
            repeatEvery.setText(position==0 ? 
                    activity.getString(R.string.details_norepeat_description):
                    activity.getString(R.string.details_every));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {   
    }

}
