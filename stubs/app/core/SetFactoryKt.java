// Stand-in for kotlin-stdlib's SetsKt.setOf(element) under an app.core name; see README.
package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetFactoryKt {
    public static <T> Set<T> setOf(T element) {
        return SetsKt.setOf(element);
    }
}
