// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

/** Ad counters shared by all sessions; each count changes under lock. */
public final class AdSessionStats {
    public final Object lock = new Object();
    public int impressionCount;
    public int clickCount;
    public int errorCount;

    public final void recordError() {
        synchronized (lock) {
            errorCount++;
        }
    }
}
