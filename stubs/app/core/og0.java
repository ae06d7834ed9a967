// Stand-in for the Wire runtime's FieldOrOneOfBinding under an obfuscated app.core name; see README.
package app.core;

/** A field's binding: whether it is a map (k), its key adapter (d), its single adapter (h) and its label (e). */
public final class og0 {
    public final boolean isMap;
    public final jt1<?> keyAdapter;
    public final jt1<?> singleAdapter;
    public final String label;

    public og0(boolean isMap, jt1<?> keyAdapter, jt1<?> singleAdapter, String label) {
        this.isMap = isMap;
        this.keyAdapter = keyAdapter;
        this.singleAdapter = singleAdapter;
        this.label = label;
    }

    public final boolean k() {
        return isMap;
    }

    public final jt1<?> d() {
        return keyAdapter;
    }

    public final jt1<?> h() {
        return singleAdapter;
    }

    public final String e() {
        return label;
    }
}
