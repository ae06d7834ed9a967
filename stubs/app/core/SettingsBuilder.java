// Stand-in for the protobuf-lite Builder of SettingsMessage under an app.core name; see README.
package app.core;

public final class SettingsBuilder extends GeneratedMessageBase {
    public SettingsBuilder(SettingsMessage message) {
        super(message);
    }
}
