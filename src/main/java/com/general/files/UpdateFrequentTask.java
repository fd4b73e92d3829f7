/*
 * Schedules itself on a main-looper Handler. startRepeatingTask posts the first run one interval
 * ahead, and each run calls the listener and then posts the next run while isRunning holds.
 */
package com.general.files;

import android.os.Handler;
import android.os.Looper;

/** Runs the listener every interval on the main thread; the first run comes one interval after start. */
public class UpdateFrequentTask implements Runnable {

    public interface OnTaskRunCalled {
        void onTaskRun();
    }

    int interval;
    boolean isRunning = false;
    OnTaskRunCalled onTaskRunCalled;
    Handler handler = new Handler(Looper.getMainLooper());

    public UpdateFrequentTask(int interval) {
        this.interval = interval;
    }

    public void setTaskRunListener(OnTaskRunCalled onTaskRunCalled) {
        this.onTaskRunCalled = onTaskRunCalled;
    }

    @Override
    public void run() {
        if (onTaskRunCalled != null) {
            onTaskRunCalled.onTaskRun();
        }
        // Checked after the listener runs, so a listener that calls stopRepeatingTask ends the
        // chain.
        if (isRunning) {
            handler.postDelayed(this, interval);
        }
    }

    public void startRepeatingTask() {
        // Dropping any pending post first keeps a second start from running two chains at once.
        handler.removeCallbacks(this);
        isRunning = true;
        handler.postDelayed(this, interval);
    }

    public void stopRepeatingTask() {
        isRunning = false;
        handler.removeCallbacks(this);
    }
}
