// Stand-in for Square Wire's ProtoWriter under an app.core name; see README.
package app.core;

import java.io.ByteArrayOutputStream;

/** Writes protobuf wire values front to back into {@link #sink}. */
public final class ProtoSink {
    public final Sink sink = new Sink();

    public void writeVarint32(int value) {
        while ((value & ~0x7F) != 0) {
            sink.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        sink.write(value);
    }

    public static final class Sink extends ByteArrayOutputStream {
        public void writeLongLe(long value) {
            for (int i = 0; i < 8; i++) {
                write((int) (value >>> (8 * i)));
            }
        }
    }
}
