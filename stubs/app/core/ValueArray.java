// Stand-in for protobuf-lite's ProtobufArrayList under an app.core name; see README.
package app.core;

public final class ValueArray {
    public static final ValueList EMPTY = new ValueList(0, false);
}
