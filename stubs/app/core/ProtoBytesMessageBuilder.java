// Stand-in for the protobuf-lite Builder of ProtoBytesMessage under an app.core name; see README.
package app.core;

public final class ProtoBytesMessageBuilder extends GeneratedMessageBase {
    public ProtoBytesMessageBuilder(ProtoBytesMessage message) {
        super(message);
    }
}
