// Stand-in for the Firebase encoders' descriptor-builder step under an app.core name; see README.
package app.core;

public final class DescriptorBuilder {
    public static Object withProperty(Class<?> type, Object builder) {
        return BuilderFactory.withProperty(type, builder);
    }
}
