// Stand-in for kotlin-stdlib's MapsKt.mapOf(pair) under an app.core name; see README.
package app.core;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapFactoryKt {
    public static <K, V> Map<K, V> mapOf(ValuePair<K, V> pair) {
        return MapsKt.mapOf(new Pair<>(pair.first, pair.second));
    }
}
