// Stand-in for kotlin-stdlib's CollectionsKt.listOf(element) under an app.core name; see README.
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListFactoryKt {
    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }
}
