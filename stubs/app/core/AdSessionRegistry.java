// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.HashSet;

/** Holds the shared stats and the sessions that have had an event worth keeping. */
public final class AdSessionRegistry {
    public final Object lock = new Object();
    public final AdSessionStats stats = new AdSessionStats();
    public final HashSet<AdSessionTracker> sessions = new HashSet<>();

    public final void record(AdSessionTracker tracker) {
        synchronized (lock) {
            sessions.add(tracker);
        }
    }
}
