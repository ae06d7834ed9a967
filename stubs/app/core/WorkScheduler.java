// Stand-in for WorkManager's internal Scheduler (renamed); see README.
package app.core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The ids of the works this scheduler has scheduled. */
public class WorkScheduler {
    public final Set<String> scheduled = ConcurrentHashMap.newKeySet();

    public void cancel(String id) {
        scheduled.remove(id);
    }
}
