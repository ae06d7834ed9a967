// Stand-in for WorkManager's internal OperationImpl (renamed); see README.
package app.core;

/** The outcome of an operation; null while it runs. */
public class OperationTracker {
    public volatile OperationStatus.State state;

    public void setState(OperationStatus.State state) {
        this.state = state;
    }
}
