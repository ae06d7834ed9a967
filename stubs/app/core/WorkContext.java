// Stand-in for WorkManager's internal WorkManagerImpl (renamed); see README.
package app.core;

import java.util.List;

/** What cancelling work touches: the work store, the processor running workers and the schedulers. */
public class WorkContext {
    public final WorkDatabase workDatabase;
    public final WorkProcessor processor;
    public final List<WorkScheduler> schedulers;

    public WorkContext(WorkDatabase workDatabase, WorkProcessor processor, List<WorkScheduler> schedulers) {
        this.workDatabase = workDatabase;
        this.processor = processor;
        this.schedulers = schedulers;
    }
}
