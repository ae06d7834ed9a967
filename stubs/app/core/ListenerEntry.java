// Stand-in for Media3's NetworkTypeObserver.ListenerHolder (renamed library internal); see README.
package app.core;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/** A listener of a {@link StateBroadcaster}, held weakly, with the executor it is notified on. */
public final class ListenerEntry {
    public interface Listener {
        void onStateChanged(int state);
    }

    public final StateBroadcaster broadcaster;
    public final WeakReference<Listener> reference;
    public final Executor executor;

    public ListenerEntry(StateBroadcaster broadcaster, Listener listener, Executor executor) {
        this.broadcaster = broadcaster;
        this.reference = new WeakReference<>(listener);
        this.executor = executor;
    }

    /** Tells the listener, if it is still alive, the broadcaster's current state. */
    public void notifyListener() {
        Listener listener = reference.get();
        if (listener != null) {
            listener.onStateChanged(broadcaster.getState());
        }
    }
}
