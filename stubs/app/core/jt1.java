// Stand-in for the Wire runtime's ProtoAdapter under an obfuscated app.core name; see README.
package app.core;

import java.util.List;

public class jt1<T> {
    /** A REPEATED or PACKED label makes a list adapter of this one; any other label keeps this adapter. */
    public jt1<?> withLabel$wire_runtime(String label) {
        return "REPEATED".equals(label) || "PACKED".equals(label) ? new Repeated<>(this, "PACKED".equals(label)) : this;
    }

    public static final class Repeated<E> extends jt1<List<E>> {
        public final jt1<E> element;
        public final boolean packed;

        public Repeated(jt1<E> element, boolean packed) {
            this.element = element;
            this.packed = packed;
        }
    }
}
