// Stand-in for an outlined step of a Kotlin data-class hashCode under an app.core name; see README.
package app.core;

public final class BooleanHashing {
    public static int mix(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }
}
