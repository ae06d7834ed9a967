package app.core;

public final class PendingRequest {
    public final RequestTarget target;

    public final long startTime;

    public final long duration;

    public long interval;

    public PendingRequest(RequestTarget target, long time, long interval) {
        this.target = target;
        this.startTime = time;
        this.duration = interval;
    }
}
