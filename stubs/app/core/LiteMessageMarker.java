// Stand-in for protobuf-lite's MessageLiteOrBuilder under an app.core name; see README.
package app.core;

public interface LiteMessageMarker {
}
