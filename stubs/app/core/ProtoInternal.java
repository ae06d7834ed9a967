// Stand-in for protobuf-lite's Internal under an app.core name; see README.
package app.core;

public final class ProtoInternal {
    public interface ProtoList {
    }
}
