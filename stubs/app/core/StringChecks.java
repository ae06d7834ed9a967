// Stand-in for kotlin-stdlib's StringsKt.startsWith / endsWith under an app.core name; see README.
package app.core;

import kotlin.text.StringsKt;

public final class StringChecks {
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }
}
