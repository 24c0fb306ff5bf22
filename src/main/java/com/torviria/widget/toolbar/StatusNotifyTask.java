/*
 * Second stage, run after SelectTypeTask's delay. It tells the listener, if any, the checkbox and
 * the select type stored in the first task. It then appends the wait and callback durations to the
 * shared buffer and logs the whole buffer in one line.
 */
package com.torviria.widget.toolbar;

import utils.LogUtils;

class StatusNotifyTask implements Runnable{

    final SelectTypeTask task;
    final long run1EndTime;

    StatusNotifyTask(SelectTypeTask task, long run1EndTime) {
        this.task = task;
        this.run1EndTime = run1EndTime;
    }

    @Override
    public void run() {
        long run2StartTime = System.currentTimeMillis();
        task.sb.append("run2-consume3 = " + (run2StartTime - run1EndTime) + ";");
        if (task.listener != null) {
            task.listener.onStatusChanged(task.toolbarCheckBox, task.selectType);
        }
        long run2EndTime = System.currentTimeMillis();
        task.sb.append("onStatusChanged-consume4 = " + (run2EndTime - run2StartTime) + ";");
        LogUtils.info("VToolbarCheckBox", "setMenuItemVCheckBoxType-run: " + task.sb);
    }
}
