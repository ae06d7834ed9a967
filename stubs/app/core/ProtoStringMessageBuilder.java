// Stand-in for the protobuf-lite Builder of ProtoStringMessage under an app.core name; see README.
package app.core;

public final class ProtoStringMessageBuilder extends GeneratedMessageBase {
    public ProtoStringMessageBuilder(ProtoStringMessage message) {
        super(message);
    }
}
