// Stand-in for a Google Mobile Ads SDK internal (signal collection) (a protobuf-lite Builder) under an app.core name; see README.
package app.core;

public final class SignalBuilder {
    public SignalMessage instance = new SignalMessage();

    /** Nothing here builds (freezes) the message, so it never needs copying before a write. */
    public void copyOnWrite() {
    }
}
