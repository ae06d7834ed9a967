// Stand-in for WorkManager's WorkInfo.State (renamed); see README.
package app.core;

public enum WorkState {
    ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED
}
