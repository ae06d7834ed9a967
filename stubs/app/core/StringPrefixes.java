// Stand-in for kotlin-stdlib's StringsKt.startsWith under an app.core name; see README.
package app.core;

import kotlin.text.StringsKt;

public final class StringPrefixes {
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
