// Stand-in for an R8 string-concatenation outline under an app.core name; see README.
package app.core;

public final class StringHelper {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
