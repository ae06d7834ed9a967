// Stand-in for the Wire runtime's FieldOrOneOfBinding under an app.core name; see README.
package app.core;

/** A field's binding: whether it is a map, its key adapter, its single adapter and its label. */
public final class FieldBinding {
    public final boolean isMap;
    public final ProtoAdapter<?> keyAdapter;
    public final ProtoAdapter<?> singleAdapter;
    public final String label;

    public FieldBinding(boolean isMap, ProtoAdapter<?> keyAdapter, ProtoAdapter<?> singleAdapter, String label) {
        this.isMap = isMap;
        this.keyAdapter = keyAdapter;
        this.singleAdapter = singleAdapter;
        this.label = label;
    }
}
