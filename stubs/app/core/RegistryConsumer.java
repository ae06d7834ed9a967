// Stand-in for the Firebase encoders' ObjectEncoder under an app.core name; see README.
package app.core;

public interface RegistryConsumer {
    void accept(Object value, Object context);
}
