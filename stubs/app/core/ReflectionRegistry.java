// Stand-in for kotlin-stdlib's kotlin.jvm.internal.Reflection (its factory) under an app.core name; see README.
package app.core;

import kotlin.jvm.internal.ReflectionFactory;

public final class ReflectionRegistry {
    public static final ReflectionFactory FACTORY = new ReflectionFactory();
}
