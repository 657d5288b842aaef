package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.impl.WorkDatabase;
import androidx.work.w0_2;

import executor.TaskRunner;
import processor.BackgroundProcessor;

import java.util.List;

/**
 * Holds what WorkTask needs. build() hands over the builder itself, so later changes to it can
 * still reach a built task.
 */
public class WorkRequestBuilder {
    Context appContext;
    TaskRunner taskExecutor;
    WorkDatabase database;
    String workSpecId;
    List<WorkTag> tags;
    w0_2 constraints;
    androidx.work.e_2 params;
    ListenableWorker worker;
    BackgroundProcessor backgroundExecutor;

    public WorkRequestBuilder(Context context, androidx.work.e_2 params, TaskRunner taskExecutor, BackgroundProcessor backgroundExecutor, WorkDatabase database, String workSpecId) {
        // Default constraints exist from the start, so they are never null even if setConstraints
        // is never called.
        this.constraints = new w0_2();

        // Keeps the application context rather than the caller's context, which may be
        // shorter-lived.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.params = params;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    public WorkTask build() {
        return new WorkTask(this);
    }

    public WorkRequestBuilder setConstraints(w0_2 constraints) {
        // A null value keeps the default instance.
        if (constraints != null) {
            this.constraints = constraints;
        }
        return this;
    }

    public WorkRequestBuilder setTags(List<WorkTag> tags) {
        // Stored as given, not copied. It stays null unless this is called.
        this.tags = tags;
        return this;
    }
}
