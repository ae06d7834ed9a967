// Stand-in for kotlin-stdlib's CharsKt.checkRadix under an app.core name; see README.
package app.core;

import kotlin.text.CharsKt;

public final class RadixUtils {
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
