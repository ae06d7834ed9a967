/*
 * Defines fixed instances that pair a label with an index, plus a table of easing names. toString
 * returns the label whatever the index.
 */
package app.core;

public class PrefixType {
    public static final PrefixType CRUNCHY_V1;
    public static final PrefixType CRUNCHY_V2;
    public static final String[] EASINGS;
    public static final PrefixType LEGACY_V2;
    public static final PrefixType NO_PREFIX_V1;
    public static final PrefixType NO_PREFIX_V2;
    public static final PrefixType TINK_V1;
    public static final PrefixType TINK_V2;

    /**
     * The no-argument form produces index 0 with the label identity.
     */
    public PrefixType() {
        this.index = 0;
        this.label = "identity";
    }

    public PrefixType(String label, int index) {
        this.index = index;
        this.label = label;
    }

    static {
        EASINGS = new String[]{"standard", "accelerate", "decelerate", "linear"};
        // TINK, CRUNCHY and NO_PREFIX each appear at both index 1 and index 2, while LEGACY
        // appears only at index 2.
        TINK_V1 = new PrefixType("TINK", 1);
        CRUNCHY_V1 = new PrefixType("CRUNCHY", 1);
        NO_PREFIX_V1 = new PrefixType("NO_PREFIX", 1);
        TINK_V2 = new PrefixType("TINK", 2);
        CRUNCHY_V2 = new PrefixType("CRUNCHY", 2);
        LEGACY_V2 = new PrefixType("LEGACY", 2);
        NO_PREFIX_V2 = new PrefixType("NO_PREFIX", 2);
    }

    @Override
    public final String toString() {
        // Every branch returns the label, so two instances with the same label print identically
        // regardless of index.
        switch (this.index) {
            case 0:
                return this.label;
            case 1:
                return this.label;
            default:
                return this.label;
        }
    }

    public final int index;
    public final String label;
}
