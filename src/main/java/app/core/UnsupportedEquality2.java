package app.core;

public final class UnsupportedEquality2 {
    @Override
    public final boolean equals(Object there) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
