// Stand-in for kotlin-stdlib's RangesKt.coerceIn under an app.core name; see README.
package app.core;

import kotlin.ranges.RangesKt;

public final class RangeUtils {
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
