// Stand-in for the Firebase encoders' protobuf data encoder context under an app.core name; see README.
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes fields in protobuf wire format; {@code skipDefault} leaves out zero and empty values. */
public class FieldWriter implements EncoderSink {
    public final OutputStream out;

    public FieldWriter(OutputStream out) {
        this.out = out;
    }

    public void writeInt(FieldInfo field, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        writeVarint(field.tag() << 3);
        writeVarint(value);
    }

    public void writeString(FieldInfo field, String value, boolean skipDefault) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (skipDefault && bytes.length == 0) {
            return;
        }
        writeVarint(field.tag() << 3 | 2);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }
}
