// Stand-in for the Firebase encoders' tag step under an app.core name; see README.
package app.core;

public final class TagFactory {
    public static Object tag(Object builder, int tag) {
        return BuilderFactory.step(builder, tag);
    }

    public static Object fieldTag(Object builder, int tag) {
        return tag(builder, tag);
    }
}
