// Stand-in for protobuf-lite's RawMessageInfo under another app.core name; see README.
package app.core;

public final class LiteSchemaInfo extends MessageSchemaInfo {
    public LiteSchemaInfo(Object defaultInstance, String info, Object[] objects) {
        super(defaultInstance, info, objects);
    }
}
