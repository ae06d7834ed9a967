// Stand-in for kotlin-stdlib's CollectionsKt.listOf(vararg) under an app.core name; see README.
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionHelpersKt {
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
