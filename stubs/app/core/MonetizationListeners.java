// Stand-in for Unity Ads' monetization listener registry (not served here); see README.
package app.core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MonetizationListeners {
    public final Set<Listener> activeListeners = ConcurrentHashMap.newKeySet();
    public final Set<Listener> pendingListeners = ConcurrentHashMap.newKeySet();

    public interface Listener {
    }
}
