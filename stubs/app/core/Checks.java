// Stand-in for Media3's Assertions.checkArgument (renamed library internal); see README.
package app.core;

public final class Checks {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
