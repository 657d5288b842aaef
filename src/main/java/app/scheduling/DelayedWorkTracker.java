/*
 * Holds each WorkSpec back from the WorkScheduler until its next run time. It keeps at most one
 * pending runnable per work id, so scheduling the same id again or unscheduling it cancels the
 * earlier runnable.
 */
package app.scheduling;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import app.work.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final WorkScheduler workScheduler;
    private final RunnableScheduler runnableScheduler;
    /**
     * Maps each work id to the runnable posted for it, which is what lets a later schedule or
     * unschedule call find it and cancel it.
     */
    private final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(WorkScheduler workScheduler, RunnableScheduler runnableScheduler) {
        this.workScheduler = workScheduler;
        this.runnableScheduler = runnableScheduler;
        this.pendingRunnables = new HashMap<>();
    }

    public void schedule(WorkSpec workSpec) {
        // Cancelling the previous runnable first means a second schedule for the same id replaces
        // the pending run rather than adding another.
        Runnable runnable = this.pendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
        WorkScheduleRunnable workScheduleRunnable = new WorkScheduleRunnable(this, workSpec);
        this.pendingRunnables.put(workSpec.id, workScheduleRunnable);
        // The delay is the next run time minus now. A run time 5000 ms ahead gives a delay of
        // 5000, and a time already past gives a delay of zero or less.
        this.runnableScheduler.scheduleWithDelay(workSpec.nextRunTime() - System.currentTimeMillis(), workScheduleRunnable);
    }

    public void unschedule(String workSpecId) {
        Runnable runnable = this.pendingRunnables.remove(workSpecId);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
    }
}
