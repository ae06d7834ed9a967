// Stand-in for outlined steps of a Kotlin data-class hashCode under an app.core name; see README.
package app.core;

import java.util.List;

public final class HashUtils {
    public static int mixLong(int acc, long value, int multiplier) {
        return (acc + Long.hashCode(value)) * multiplier;
    }

    public static int mixList(int acc, int multiplier, List<?> value) {
        return (acc + value.hashCode()) * multiplier;
    }
}
