// Stand-in for the Firebase encoders' tag step under an app.core name; see README.
package app.core;

public final class Annotations {
    public static Object tagged(Object builder, int tag) {
        return TagFactory.tag(builder, tag);
    }
}
