// Stand-in for the protobuf-lite Builder of ProtoMessage2 under an app.core name; see README.
package app.core;

public final class ProtoMessage2Builder extends GeneratedMessageBase {
    public ProtoMessage2Builder(ProtoMessage2 message) {
        super(message);
    }
}
