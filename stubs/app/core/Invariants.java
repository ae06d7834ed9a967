// Stand-in for Media3's Assertions (renamed library internal); see README.
package app.core;

public final class Invariants {
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
