/*
 * First stage of a deferred select-type change, posted by setSelectType: it logs how long it
 * waited in the view's queue and applies the status to the checkbox. It then schedules
 * StatusNotifyTask, passing itself so both stages share the same buffer, listener and type.
 */
package com.torviria.widget.toolbar;

class SelectTypeTask implements Runnable {

    /**
     * Shared log buffer: each stage appends a "name = millis;" timing entry, and StatusNotifyTask
     * prints the whole buffer at the end.
     */
    final StringBuffer sb;
    final long start;
    final int selectType;
    final VToolbarCheckBox.CheckTypeChangedListener listener;
    final VToolbarCheckBox toolbarCheckBox;

    SelectTypeTask(VToolbarCheckBox toolbarCheckBox, StringBuffer sb, long start, int selectType, VToolbarCheckBox.CheckTypeChangedListener listener) {
        this.toolbarCheckBox = toolbarCheckBox;
        this.sb = sb;
        this.start = start;
        this.selectType = selectType;
        this.listener = listener;
    }

    @Override
    public void run() {
        long run1StartTime = System.currentTimeMillis();
        sb.append("run1-consume1 = " + (run1StartTime - start) + ";");
        toolbarCheckBox.setCheckMultiStatus(selectType);
        long run1EndTime = System.currentTimeMillis();
        sb.append("setCheckMultiStatus-consume2 = " + (run1EndTime - run1StartTime) + ";");
        // The wait before notifying is the listener's getDelay(), or 150 ms when no listener was
        // given.
        toolbarCheckBox.postDelayed(new StatusNotifyTask(this, run1EndTime),
                listener == null ? 150L : listener.getDelay());
    }
}
