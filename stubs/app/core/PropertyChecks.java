// Stand-in for kotlin-stdlib's Intrinsics.throwUninitializedPropertyAccessException under an app.core name; see README.
package app.core;

public final class PropertyChecks {
    public static void throwUninitialized(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
