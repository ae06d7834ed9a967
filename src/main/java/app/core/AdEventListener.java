/*
 * Receives ad lifecycle callbacks and turns some of them into timestamps and counters on a shared
 * session tracker and its registry. Handlers that change state lock the tracker first, then the
 * registry, then its stats, keeping one lock order across methods. A request time of -1 is treated
 * as no request yet, so clicks, closes, resumes and the first impression time are recorded only
 * after onAdRequested stores a real time. After an impression, request, resume or click change the
 * tracker is passed to registry.record; closes and errors are not.
 */
package app.core;

public final class AdEventListener implements AdLoadCallback, com.google.android.gms.ads.internal.client.zza, AdShowCallback, AdVideoCallback, AdPaidCallback, AdRequestCallback {
    public final Clock clock;
    public final AdSessionTracker tracker;

    public AdEventListener(Clock clock, AdSessionTracker tracker) {
        this.clock = clock;
        this.tracker = tracker;
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdFailedToLoad(AdErrorInfo error) {
        // Load failures only bump the shared error count and do not depend on a request time.
        synchronized (tracker.lock) {
            AdSessionRegistry registry = tracker.registry;
            synchronized (registry.lock) {
                registry.stats.recordError();
            }
        }
    }

    @Override
    public final void onAdFailed(AdErrorInfo error) {
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
    }

    @Override
    public final void onAdFailedToShow(AdErrorInfo error) {
        synchronized (tracker.lock) {
            AdSessionRegistry registry = tracker.registry;
            synchronized (registry.lock) {
                registry.stats.recordError();
            }
        }
    }

    @Override
    public final void onMuteChanged(boolean muted) {
    }

    @Override
    public final void onAdImpression() {
        synchronized (tracker.lock) {
            // The impression time is set once: only when a request was recorded and no impression
            // time exists yet, so later impressions keep the first timestamp.
            if (!(tracker.requestTime == -1 || tracker.impressionTime != -1)) {
                tracker.impressionTime = tracker.clock.now();
                tracker.registry.record(tracker);
            }
            AdSessionRegistry registry = tracker.registry;
            synchronized (registry.lock) {
                AdSessionStats stats = registry.stats;
                // The shared impression count grows on every call, even when the timestamp above
                // was not set.
                synchronized (stats.lock) {
                    stats.impressionCount++;
                }
            }
        }
    }

    @Override
    public final void onReward(RewardInfo reward, String str, String str2) {
    }

    @Override
    public final void onAdRequested(AdRequestInfo request) {
        // The clock is read before taking the lock, so time spent waiting for the lock does not
        // shift the recorded request time.
        long now = clock.now();
        synchronized (tracker.lock) {
            tracker.requestTime = now;
            // A clock value of -1 would look like no request, so the registry is only told about
            // other values.
            if (now != -1) {
                tracker.registry.record(tracker);
            }
        }
    }

    @Override
    public final void onPaidEvent(AdValueInfo value) {
    }

    @Override
    public final void onAdResumed() {
        synchronized (tracker.lock) {
            // On resume after a click, the most recent click gets its return time, and only the
            // first resume after that click sets it.
            if (!(tracker.requestTime == -1 || tracker.clicks.isEmpty())) {
                AdClickRecord last = tracker.clicks.getLast();
                if (last.returnTime == -1) {
                    last.returnTime = last.tracker.clock.now();
                    tracker.registry.record(tracker);
                }
            }
        }
    }

    @Override
    public final void onAdClicked() {
        synchronized (tracker.lock) {
            if (tracker.requestTime != -1) {
                // Each click becomes its own record with its time, and both the session's and the
                // shared click counts rise by one.
                AdClickRecord click = new AdClickRecord(tracker);
                click.clickTime = click.tracker.clock.now();
                tracker.clicks.add(click);
                tracker.clickCount++;
                AdSessionRegistry registry = tracker.registry;
                synchronized (registry.lock) {
                    AdSessionStats stats = registry.stats;
                    synchronized (stats.lock) {
                        stats.clickCount++;
                    }
                }
                registry.record(tracker);
            }
        }
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void onAdClosed() {
        synchronized (tracker.lock) {
            // A close only stores its time; unlike clicks and impressions it is not passed to
            // registry.record.
            if (tracker.requestTime != -1) {
                tracker.closeTime = tracker.clock.now();
            }
        }
    }

    @Override
    public final void onVideoComplete() {
    }
}
