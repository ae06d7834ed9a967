// Stand-in for kotlin-stdlib's StringsKt.take under an app.core name (count first); see README.
package app.core;

import kotlin.text.StringsKt;

public final class StringTruncation {
    public static String take(int n, String s) {
        return StringsKt.take(s, n);
    }
}
