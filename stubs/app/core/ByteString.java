// Stand-in for protobuf-lite's ByteString under an app.core name; see README.
package app.core;

public abstract class ByteString {
    public static final ByteString EMPTY = new ArrayByteString(new byte[0]);
}
