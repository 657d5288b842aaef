/*
 * Collects the context, configuration, executors, database and work spec id that a WorkTask needs,
 * then creates the task by passing the builder itself to it. The constructor sets every value
 * except the tags and the runtime extras. setTags and setRuntimeExtras are optional and chainable,
 * and build can end the same chain.
 */
package app.work;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;

import executor.TaskRunner;
import processor.BackgroundProcessor;

import java.util.List;

public class WorkRequestBuilder {
    Context appContext;
    TaskRunner taskExecutor;
    WorkDatabase database;
    String workSpecId;
    List<WorkTag> tags;
    WorkerParameters.RuntimeExtras runtimeExtras;
    Configuration configuration;
    ListenableWorker worker;
    BackgroundProcessor backgroundExecutor;

    public WorkRequestBuilder(Context context, Configuration configuration, TaskRunner taskExecutor, BackgroundProcessor backgroundExecutor, WorkDatabase database, String workSpecId) {
        // Default runtime extras exist from the start, so they are never null even if
        // setRuntimeExtras is never called.
        this.runtimeExtras = new WorkerParameters.RuntimeExtras();

        // Only the application context is kept, not the context passed in, so the builder does not
        // hold on to a short-lived component such as an Activity.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.configuration = configuration;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    public WorkTask build() {
        return new WorkTask(this);
    }

    public WorkRequestBuilder setRuntimeExtras(WorkerParameters.RuntimeExtras runtimeExtras) {
        // A null value keeps the default instance.
        if (runtimeExtras != null) {
            this.runtimeExtras = runtimeExtras;
        }
        return this;
    }

    /**
     * Tags stay null unless this method is called, and the list is stored as given.
     */
    public WorkRequestBuilder setTags(List<WorkTag> tags) {
        this.tags = tags;
        return this;
    }
}
