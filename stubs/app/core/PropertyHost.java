// Stand-in for kotlin-stdlib's kotlin.reflect.KProperty0 (its get) under an app.core name; see README.
package app.core;

public interface PropertyHost {
    interface Reference {
        Object get();
    }
}
