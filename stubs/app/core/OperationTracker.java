// Stand-in for WorkManager's internal OperationImpl (renamed); see README.
package app.core;

import androidx.work.Operation;

/** The outcome of an operation; null while it runs. */
public class OperationTracker {
    /**
     * Starts null in this stub, while WorkManager's OperationImpl starts at IN_PROGRESS.
     */
    public volatile Operation.State state;

    public void setState(Operation.State state) {
        this.state = state;
    }
}
