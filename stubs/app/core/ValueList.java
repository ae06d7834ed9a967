// Stand-in for protobuf-lite's Internal.ProtobufList under an app.core name; see README.
package app.core;

import java.util.ArrayList;

/**
 * Mutation is allowed even when not mutable, unlike protobuf, which throws
 * UnsupportedOperationException.
 */
public class ValueList extends ArrayList<Object> {
    private final boolean mutable;

    public ValueList(int capacity, boolean mutable) {
        super(capacity);
        this.mutable = mutable;
    }

    public boolean isMutable() {
        return mutable;
    }

    /** A mutable copy with room for {@code capacity} elements. */
    public ValueList withCapacity(int capacity) {
        ValueList copy = new ValueList(capacity, true);
        copy.addAll(this);
        return copy;
    }
}
