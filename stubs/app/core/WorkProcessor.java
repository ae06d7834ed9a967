// Stand-in for WorkManager's internal Processor (renamed); see README.
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The running workers by work id, and the ids cancelled; both guarded by {@link #lock}. */
public class WorkProcessor {
    public final Object lock = new Object();
    public final Set<String> cancelledIds = new HashSet<>();
    public final Map<String, WorkerHandle> workers = new HashMap<>();

    public WorkerHandle removeWorker(String id) {
        return workers.remove(id);
    }

    /** Stops the worker with the given reason; a null worker is ignored. */
    public static void interrupt(WorkerHandle worker, int reason) {
        if (worker != null) {
            // Only records the reason; WorkManager's interrupt also stops the running worker.
            worker.stopReason = reason;
        }
    }
}
