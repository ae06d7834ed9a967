// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Message handlers by message name. */
public class HandlerRegistry {
    public final Map<String, List<MessageHandler>> handlers = new HashMap<>();

    public synchronized void register(String key, MessageHandler handler) {
        handlers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    public synchronized void unregister(String key, MessageHandler handler) {
        List<MessageHandler> list = handlers.get(key);
        if (list != null) {
            list.remove(handler);
        }
    }
}
