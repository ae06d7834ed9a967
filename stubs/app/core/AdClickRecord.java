// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class AdClickRecord {
    public final AdSessionTracker tracker;
    public long clickTime = -1;
    public long returnTime = -1;

    public AdClickRecord(AdSessionTracker tracker) {
        this.tracker = tracker;
    }
}
