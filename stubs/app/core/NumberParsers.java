// Stand-in for kotlin-stdlib's StringsKt.toIntOrNull / toLongOrNull under an app.core name; see README.
package app.core;

import kotlin.text.StringsKt;

public final class NumberParsers {
    public static Integer toIntOrNull(String s) {
        return StringsKt.toIntOrNull(s);
    }

    public static Long toLongOrNull(String s) {
        return StringsKt.toLongOrNull(s);
    }
}
