// Stand-in for an outlined step of a Kotlin data-class hashCode under an app.core name (value first); see README.
package app.core;

public final class IntHashing {
    public static int mix(int value, int acc, int multiplier) {
        return (acc + value) * multiplier;
    }
}
