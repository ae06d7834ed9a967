// Stand-in for the Firebase encoders' ObjectEncoderContext under an app.core name; see README.
package app.core;

public interface BindContext {
}
