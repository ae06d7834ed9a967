// Stand-in for the Firebase encoders' data encoder contexts' common type under an app.core name; see README.
package app.core;

public interface EncoderSink {
}
