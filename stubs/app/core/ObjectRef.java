// Stand-in for kotlin-stdlib's kotlin.jvm.internal.Ref.ObjectRef under an app.core name; see README.
package app.core;

public final class ObjectRef<T> {
    public T element;
}
