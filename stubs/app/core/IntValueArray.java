// Stand-in for protobuf-lite's IntArrayList under an app.core name; see README.
package app.core;

public final class IntValueArray implements IntValueList {
    public static final IntValueList EMPTY = new IntValueArray();
}
