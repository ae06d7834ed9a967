// Stand-in for kotlin-stdlib's kotlin.jvm.internal.PropertyReference under an app.core name; see README.
package app.core;

public abstract class PropertyReferenceBase implements ReflectedCallable {
    public final Object receiver;

    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }

    public abstract ReflectedCallable computeReflected();
}
