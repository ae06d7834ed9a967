// Stand-in for the protobuf-lite Builder of ProtoOptions under an app.core name; see README.
package app.core;

public final class ProtoOptionsBuilder extends GeneratedMessageBase {
    public ProtoOptionsBuilder(ProtoOptions message) {
        super(message);
    }
}
