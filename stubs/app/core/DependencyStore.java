// Stand-in for WorkManager's internal DependencyDao (renamed); see README.
package app.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** For each work id, the ids of the works that wait for it. */
public class DependencyStore {
    public final Map<String, List<String>> dependents = new ConcurrentHashMap<>();

    public Collection<String> getDependents(String id) {
        return dependents.getOrDefault(id, List.of());
    }
}
