// Stand-in for the protobuf-lite Builder of ProtoConfigMessage under an app.core name; see README.
package app.core;

public final class ProtoConfigBuilder extends GeneratedMessageBase {
    public ProtoConfigBuilder(ProtoConfigMessage message) {
        super(message);
    }
}
