// Stand-in for kotlin-stdlib's StringsKt.trim / split under an app.core name; see README.
package app.core;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringOps {
    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static List<String> split(CharSequence s, char[] delimiters, int limit) {
        return StringsKt.split(s, delimiters, false, limit);
    }
}
