// Stand-in for a protobuf-lite EnumVerifier holder under an app.core name; see README.
package app.core;

public final class SettingsVerifiers {
    /** Marks the enum-valued field in the message info; the enum's values are not kept. */
    public static final Object TYPE_VERIFIER = new Object();
}
