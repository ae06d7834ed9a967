/*
 * Protobuf-lite message with one string field and a presence bit. The static initializer creates
 * and registers the default instance once, newBuilder starts from it, and invokeMethod answers the
 * runtime's numbered requests.
 */
package app.core;

public final class ProtoStringMessage extends LiteMessage implements LiteMessageMarker {
    private int bitField0;
    private String stringValue = "";

    private static final ProtoStringMessage DEFAULT_INSTANCE;

    static {
        ProtoStringMessage msg = new ProtoStringMessage();
        DEFAULT_INSTANCE = msg;
        LiteMessage.registerDefaultInstance(ProtoStringMessage.class, msg);
    }

    public static ProtoStringMessageBuilder newBuilder() {
        return (ProtoStringMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void clearName(ProtoStringMessage msg) {
        // Clears presence bit 1 and empties the value together, so the field reads as unset.
        msg.bitField0 &= ~1;
        msg.stringValue = "";
    }

    @Override
    public final Object invokeMethod(int method) {
        // Codes shift to start at 0: code 1 reports the message as initialized, 3 gives the
        // layout, 4 a new instance, 5 a builder and 6 the default; code 2 and every code outside 1
        // to 6 throw NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2: {
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            }
            case 3:
                return new ProtoStringMessage();
            case 4:
                return new ProtoStringMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
