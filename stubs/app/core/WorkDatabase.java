// Stand-in for WorkManager's internal WorkDatabase (its DAOs renamed); see README.
package app.core;

/** The work store: work states and dependencies, kept in memory. */
public class WorkDatabase {
    public final WorkSpecStore workSpecs = new WorkSpecStore();
    public final DependencyStore dependencies = new DependencyStore();

    public WorkSpecStore workSpecDao() {
        return workSpecs;
    }

    public DependencyStore dependencyDao() {
        return dependencies;
    }
}
