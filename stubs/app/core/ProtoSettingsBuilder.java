// Stand-in for the protobuf-lite Builder of ProtoSettings under an app.core name; see README.
package app.core;

public final class ProtoSettingsBuilder extends GeneratedMessageBase {
    public ProtoSettingsBuilder(ProtoSettings message) {
        super(message);
    }
}
