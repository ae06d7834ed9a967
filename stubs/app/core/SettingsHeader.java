// Stand-in for a protobuf-lite generated message under an app.core name; see README.
package app.core;

public final class SettingsHeader extends GeneratedMessageBase {
}
