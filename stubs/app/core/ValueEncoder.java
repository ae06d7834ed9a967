// Stand-in for the Firebase encoders' ObjectEncoder under an app.core name; see README.
package app.core;

public interface ValueEncoder {
    void encode(Object value, Object context);
}
