// Stand-in for Square Wire's ProtoReader under an app.core name; see README.
package app.core;

import java.io.EOFException;
import java.io.IOException;

/** Reads protobuf wire values from bytes. */
public class ProtoSource {
    private final byte[] bytes;
    private int position;

    public ProtoSource(byte[] bytes) {
        this.bytes = bytes;
    }

    private int readByte() throws IOException {
        if (position == bytes.length) {
            throw new EOFException();
        }
        return bytes[position++] & 0xFF;
    }

    public long readFixed64() throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) readByte() << (8 * i);
        }
        return value;
    }

    public int readVarint32() throws IOException {
        int value = 0;
        // Unlike Wire, which throws ProtocolException past ten varint bytes, this stub reads on
        // until EOFException.
        for (int shift = 0; ; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if (b < 0x80) {
                return value;
            }
        }
    }
}
