// Stand-in for kotlin-stdlib's ArraysKt.copyOfRange under an app.core name; see README.
package app.core;

import kotlin.collections.ArraysKt;

public final class ArrayUtilsKt {
    public static byte[] copyOfRange(byte[] bytes, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }
}
