/*
 * Runnable that DelayedWorkTracker posts; when its delay ends, it logs the work id and passes the
 * WorkSpec to the tracker's WorkScheduler.
 */
package app.scheduling;

import androidx.work.Logger;

import app.work.WorkSpec;

class WorkScheduleRunnable implements Runnable {
    final DelayedWorkTracker tracker;
    final WorkSpec workSpec;

    WorkScheduleRunnable(DelayedWorkTracker delayedWorkTracker, WorkSpec workSpec) {
        this.tracker = delayedWorkTracker;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", this.workSpec.id));
        this.tracker.workScheduler.schedule(this.workSpec);
    }
}
