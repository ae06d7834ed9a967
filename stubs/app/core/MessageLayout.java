// Stand-in for protobuf-lite's RawMessageInfo under another app.core name; see README.
package app.core;

public final class MessageLayout extends MessageSchemaInfo {
    public MessageLayout(Object defaultInstance, String info, Object[] objects) {
        super(defaultInstance, info, objects);
    }
}
