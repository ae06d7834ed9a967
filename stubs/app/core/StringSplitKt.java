// Stand-in for kotlin-stdlib's StringsKt (isBlank, indexOf, contains, substringBefore/AfterLast, split) under an app.core name; see README.
package app.core;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringSplitKt {
    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    /** mask: the compiler's default-argument bits; the callers leave ignoreCase at its default (false). */
    public static int indexOf(CharSequence s, char c, int startIndex, int mask) {
        return StringsKt.indexOf(s, c, startIndex, false);
    }

    public static boolean contains(CharSequence s, char c) {
        return StringsKt.contains(s, c, false);
    }

    public static String substringBefore(String s, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringBefore(s, delimiter, missingDelimiterValue);
    }

    public static String substringAfterLast(String s, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(s, delimiter, missingDelimiterValue);
    }

    /** mask: the compiler's default-argument bits; the callers leave ignoreCase (false) and limit (0) at their defaults. */
    public static List<String> split(CharSequence s, char[] delimiters, int mask) {
        return StringsKt.split(s, delimiters, false, 0);
    }
}
