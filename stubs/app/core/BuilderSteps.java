// Stand-in for the Firebase encoders' tag steps under an app.core name; see README.
package app.core;

public final class BuilderSteps {
    public static Object withNumber(Object builder, int tag) {
        return TagFactory.tag(builder, tag);
    }

    public static Object withOrdinal(Object builder, int tag) {
        return TagFactory.tag(builder, tag);
    }
}
