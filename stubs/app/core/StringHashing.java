// Stand-in for an outlined step of a Kotlin data-class hashCode under an app.core name; see README.
package app.core;

public final class StringHashing {
    public static int mix(int acc, int multiplier, String value) {
        return (acc + value.hashCode()) * multiplier;
    }
}
