// Stand-in for an unknown library's Kotlin event bus; see README.
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventSource {
    private final Dispatcher dispatcher = new Dispatcher();

    public final Dispatcher getDispatcher() {
        return dispatcher;
    }

    /** Hands each event to every listener. */
    public static final class Dispatcher {
        public final List<Consumer<PendingEvent>> listeners = new CopyOnWriteArrayList<>();

        public final void dispatch(PendingEvent event) {
            for (Consumer<PendingEvent> listener : listeners) {
                listener.accept(event);
            }
        }
    }
}
