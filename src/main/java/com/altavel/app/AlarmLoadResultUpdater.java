package com.altavel.app;

/**
 * This is the final step in refresh process, it replaces the adapter's items with the reloaded alarms.
 */

class AlarmLoadResultUpdater implements Runnable{
    final AlarmReloadTask parent;
    AlarmLoadResultUpdater(AlarmReloadTask parent){
        this.parent = parent;
    }
    public void run() {
        // Reads from the store that the parent task just opened.
        parent.activity.adapter.replaceItems(parent.activity.alarmStore.findAll());
    }
}
