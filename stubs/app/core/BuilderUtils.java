// Stand-in for the Firebase encoders' descriptor-builder steps under an app.core name; see README.
package app.core;

public final class BuilderUtils {
    public static Object attach(Class<?> type, Object builder) {
        return BuilderFactory.withProperty(type, builder);
    }

    public static Object append(Class<?> type, Object builder) {
        return BuilderFactory.withProperty(type, builder);
    }
}
