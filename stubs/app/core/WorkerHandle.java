// Stand-in for WorkManager's internal WorkerWrapper (renamed); see README.
package app.core;

/** A running worker; {@link #stopReason} is set when it is interrupted (-1 while it runs). */
public class WorkerHandle {
    public volatile int stopReason = -1;
}
