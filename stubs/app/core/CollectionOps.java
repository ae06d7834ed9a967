// Stand-in for kotlin-stdlib's CollectionsKt.plus / toList under an app.core name; see README.
package app.core;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionOps {
    public static <T> List<T> plus(Iterable<T> items, Collection<T> elements) {
        return CollectionsKt.plus(items, elements);
    }

    public static <T> List<T> toList(Iterable<T> items) {
        return CollectionsKt.toList(items);
    }
}
