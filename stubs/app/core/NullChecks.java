// Stand-in for kotlin-stdlib's Intrinsics.checkNotNullExpressionValue under an app.core name; see README.
package app.core;

public final class NullChecks {
    public static void checkValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
