// Stand-in for the Wire runtime's ProtoAdapter under an app.core name; see README.
package app.core;

import java.util.List;

public class ProtoAdapter<T> {
    /** A REPEATED or PACKED label makes a list adapter of this one; any other label keeps this adapter. */
    public ProtoAdapter<?> withLabel(String label) {
        return "REPEATED".equals(label) || "PACKED".equals(label) ? new Repeated<>(this, "PACKED".equals(label)) : this;
    }

    public static final class Repeated<E> extends ProtoAdapter<List<E>> {
        public final ProtoAdapter<E> element;
        public final boolean packed;

        public Repeated(ProtoAdapter<E> element, boolean packed) {
            this.element = element;
            this.packed = packed;
        }
    }
}
