/*
 * Caches one row's child views; getView stores it as the row tag to rebind recycled rows.
 */
package com.altavel.app;

import android.widget.TextView;
import android.widget.ToggleButton;

class ItemViewHolder{
    final AlarmListAdapter adapter;
    ItemViewHolder(AlarmListAdapter adapter){
        this.adapter = adapter;
    }
    TextView timeView;
    TextView nameView;
    TextView repeatView;
    ToggleButton enabledToggle;
}
