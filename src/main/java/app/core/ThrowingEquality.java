/*
 * Calling equals or hashCode always throws NullPointerException, because each one executes throw
 * null.
 */
package app.core;

public final class ThrowingEquality {
    @Override
    public final boolean equals(Object there) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
