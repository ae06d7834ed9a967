// Stand-in for protobuf-lite's LiteralByteString under an app.core name; see README.
package app.core;

public final class ArrayByteString extends ByteString {
    public final byte[] bytes;

    public ArrayByteString(byte[] bytes) {
        this.bytes = bytes;
    }
}
