/*
 * Overrides equality and hashing so that both methods throw instead of returning a result.
 */
package app.core;

public final class UnsupportedEquality {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
