// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.LinkedList;

/** One ad session's timestamps (-1 while unset) and clicks. */
public final class AdSessionTracker {
    public final Object lock = new Object();
    public final Clock clock;
    public final AdSessionRegistry registry;
    public long requestTime = -1;
    public long impressionTime = -1;
    public long closeTime = -1;
    public final LinkedList<AdClickRecord> clicks = new LinkedList<>();
    public int clickCount;

    public AdSessionTracker(Clock clock, AdSessionRegistry registry) {
        this.clock = clock;
        this.registry = registry;
    }
}
