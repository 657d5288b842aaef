package app.scheduling;

import androidx.work.n0_2;
import androidx.work.y_2;

import app.work.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    static final String TAG = y_2.f("DelayedWorkTracker");
    final WorkScheduler workScheduler;
    private final n0_2 runnableScheduler;
    private final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(WorkScheduler workScheduler, n0_2 runnableScheduler) {
        this.workScheduler = workScheduler;
        this.runnableScheduler = runnableScheduler;
        this.pendingRunnables = new HashMap<>();
    }

    /**
     * Any runnable still pending for this id is removed first, so each id keeps at most one map
     * entry.
     */
    public void schedule(WorkSpec workSpec) {
        Runnable runnable = this.pendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            this.runnableScheduler.b(runnable);
        }
        WorkScheduleRunnable workScheduleRunnable = new WorkScheduleRunnable(this, workSpec);
        this.pendingRunnables.put(workSpec.id, workScheduleRunnable);
        // The delay is the time until the next run. A next run at now+5000 ms gives 5000; a past
        // run time gives a negative delay.
        this.runnableScheduler.a(workSpec.nextRunTime() - System.currentTimeMillis(), workScheduleRunnable);
    }

    /**
     * Ids with no pending runnable are ignored.
     */
    public void unschedule(String str) {
        Runnable runnable = this.pendingRunnables.remove(str);
        if (runnable != null) {
            this.runnableScheduler.b(runnable);
        }
    }
}
