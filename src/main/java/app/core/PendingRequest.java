/*
 * Records a request's target along with its start time and duration; only interval can change
 * after construction.
 */
package app.core;

public final class PendingRequest {
    public final RequestTarget target;

    public final long startTime;

    public final long duration;

    public long interval;

    public PendingRequest(RequestTarget target, long startTime, long duration) {
        this.target = target;
        this.startTime = startTime;
        this.duration = duration;
    }
}
