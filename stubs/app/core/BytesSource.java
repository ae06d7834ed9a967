// Stand-in for an unknown library's R8-merged Kotlin lambda that supplies a file's bytes; see README.
package app.core;

public final class BytesSource {
    public final byte[] data;
    public final int kind;

    public BytesSource(byte[] data, int kind) {
        this.data = data;
        this.kind = kind;
    }
}
