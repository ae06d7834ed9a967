// Stand-in for WorkManager's internal WorkSpecDao (renamed); see README.
package app.core;

import androidx.work.WorkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The state of each work, by id. */
public class WorkSpecStore {
    public final Map<String, WorkInfo.State> states = new ConcurrentHashMap<>();

    /** The work's state, or null for an unknown id. */
    public WorkInfo.State getState(String id) {
        return states.get(id);
    }

    public void setCancelled(String id) {
        states.put(id, WorkInfo.State.CANCELLED);
    }
}
