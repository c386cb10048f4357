/*
 * Closes the current alarm store if there is one, opens a new one on target, then posts
 * AlarmLoadResultUpdater to the UI thread to reload the adapter from it.
 */
package com.altavel.app;

import com.altavel.database.AlarmStore;

/**
 * This task closes/reopens db and repopulates list.
 * 
 */

class AlarmReloadTask implements Runnable{
    final ListActivity activity;
    final ListActivity target;
    AlarmReloadTask(ListActivity source, ListActivity target){
        activity = source;
        this.target = target;
    }
    public void run() {
        if(activity.alarmStore != null){
            activity.alarmStore.close();
        }
        activity.alarmStore = new AlarmStore(target);
        try{
            activity.runOnUiThread(new AlarmLoadResultUpdater(this));
        }catch(Exception e){
            
        }
    }
}
