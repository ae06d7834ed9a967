// Stand-in for a protobuf-lite EnumVerifier holder under an app.core name; see README.
package app.core;

public final class OptionVerifiers {
    /** Marks the enum-valued field in the message info; the enum's values are not kept. */
    public static final Object VALUE_VERIFIER = new Object();
}
