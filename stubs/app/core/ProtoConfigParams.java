// Stand-in for a protobuf-lite generated message under an app.core name; see README.
package app.core;

public final class ProtoConfigParams extends GeneratedMessageBase {
    private static final ProtoConfigParams DEFAULT_INSTANCE = new ProtoConfigParams();

    public static ProtoConfigParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
