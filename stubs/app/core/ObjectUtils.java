// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

import java.util.Objects;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
