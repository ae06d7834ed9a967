/*
 * Message handler that holds its target weakly and forwards each message to the delegate, passing
 * the target in place of the source. Once the target has been collected, the next message
 * unregisters this wrapper from the owner under its key and forwards nothing.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class WeakCallbackWrapper implements MessageHandler {
    public final HandlerRegistry owner;
    public final WeakReference targetRef;
    public final String key;
    public final MessageHandler delegate;

    public WeakCallbackWrapper(HandlerRegistry owner, WeakReference targetRef, String key, MessageHandler delegate) {
        this.owner = owner;
        this.targetRef = targetRef;
        this.key = key;
        this.delegate = delegate;
    }

    @Override
    public final void onMessage(Object source, Map map) {
        Object target = targetRef.get();
        if (target == null) {
            // the target is gone, so this wrapper removes itself
            owner.unregister(key, this);
        } else {
            delegate.onMessage(target, map);
        }
    }
}
