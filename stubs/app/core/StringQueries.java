// Stand-in for kotlin-stdlib's StringsKt.isBlank / contains under an app.core name; see README.
package app.core;

import kotlin.text.StringsKt;

public final class StringQueries {
    public static boolean isBlank(String s) {
        return StringsKt.isBlank(s);
    }

    public static boolean contains(String s, String other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }
}
