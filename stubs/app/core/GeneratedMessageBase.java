// Stand-in for protobuf-lite's GeneratedMessageLite and its Builder under an app.core name; see README.
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated messages (no-arg constructor) and of their builders (one-arg constructor).
 * The messages answer the runtime through {@code dynamicMethod}/{@code dispatch}, both taking the
 * method ordinal plus one (1 is-initialized, 3 message info, 4 new instance, 5 new builder,
 * 6 default instance, 7 parser).
 */
public class GeneratedMessageBase {
    private static final Map<Class<?>, GeneratedMessageBase> defaultInstances = new ConcurrentHashMap<>();
    /** For a builder: the message it was made from. */
    protected final GeneratedMessageBase instance;

    public GeneratedMessageBase() {
        this.instance = null;
    }

    public GeneratedMessageBase(GeneratedMessageBase instance) {
        this.instance = instance;
    }

    public static void registerDefaultInstance(Class<?> type, GeneratedMessageBase defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public static void registerDefault(Class<?> type, GeneratedMessageBase defaultInstance) {
        registerDefaultInstance(type, defaultInstance);
    }

    /** Parsing needs the field layout, which the generated messages here no longer carry. */
    public static <T> T parseFrom(T defaultInstance, ByteString bytes, ExtensionLookup registry) {
        throw new UnsupportedOperationException("no field layout to parse " + defaultInstance.getClass().getName());
    }

    public static <T> T parseMessage(T defaultInstance, ByteString bytes, ExtensionLookup registry) {
        return parseFrom(defaultInstance, bytes, registry);
    }

    public Object createBuilder() {
        return dynamicMethod(5, null);
    }

    public MessageParser getParser() {
        return (MessageParser) dynamicMethod(7, null);
    }

    public MessageParser parserForType() {
        return getParser();
    }

    /** Messages override this or {@link #dispatch}. */
    public Object dynamicMethod(int method, GeneratedMessageBase argument) {
        return dispatch(method, argument);
    }

    /**
     * In protobuf-lite dynamicMethod is abstract; here a message that overrides neither method
     * fails only when one is called.
     */
    public Object dispatch(int method, GeneratedMessageBase argument) {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
