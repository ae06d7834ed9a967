// Stand-in for the Firebase encoders' ObjectEncoder under an app.core name; see README.
package app.core;

public interface ValueBinder {
    void bind(Object value, Object context);
}
