// Stand-in for kotlin-stdlib's CollectionsKt.take / toList / joinToString under an app.core name; see README.
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtilsKt {
    public static <T> List<T> take(Iterable<T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> toList(Iterable<T> items) {
        return CollectionsKt.toList(items);
    }

    /** mask: the compiler's default-argument bits; a null prefix or postfix takes its default (""), as do limit and truncated. */
    public static <T> String joinToString(Iterable<T> items, CharSequence separator, CharSequence prefix, CharSequence postfix, int mask) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", null);
    }
}
