// Stand-in for an R8 string-concatenation outline under an app.core name; see README.
package app.core;

public final class ViewFactory {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
