// Stand-in for kotlin-stdlib's Intrinsics.areEqual under an app.core name; see README.
package app.core;

public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
