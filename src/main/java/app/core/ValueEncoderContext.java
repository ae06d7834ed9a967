/*
 * Encodes exactly one value, a boolean or a string, for the field currently held in field, by
 * passing it to the writer. kind chooses how the writer is cast: 0 for a FieldWriter, anything
 * else for a CompactFieldWriter. The encoded flag makes any second encode on the same object
 * throw, so each value needs an object whose flag is still false.
 */
package app.core;

import java.io.IOException;

public final class ValueEncoderContext
implements EncoderContext {
    /**
     * Set by the first encode and never cleared here.
     */
    public boolean encoded;
    /**
     * Passed unchanged to the writer with every value.
     */
    public boolean skipDefault;
    public final EncoderSink writer;
    /**
     * The constructor leaves this null; it is assigned from outside, and its value at encode time
     * is what the writer gets.
     */
    public FieldInfo field;
    public final int kind;

    public ValueEncoderContext(EncoderSink writer, int kind) {
        this.kind = kind;
        this.encoded = false;
        this.skipDefault = false;
        this.writer = writer;
    }

    @Override
    public final EncoderContext encodeBoolean(boolean value) throws IOException {
        switch (this.kind) {
            case 0:
                // The flag is checked before writing, so a rejected second call leaves the writer
                // untouched.
                if (this.encoded) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.encoded = true;
                ((FieldWriter) this.writer).writeInt(this.field, value ? 1 : 0, this.skipDefault);
                return this;
            default:
                if (this.encoded) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.encoded = true;
                ((CompactFieldWriter) this.writer).writeInt(this.field, value ? 1 : 0, this.skipDefault);
                return this;
        }
    }

    @Override
    public final EncoderContext encodeString(String string) throws IOException {
        switch (this.kind) {
            case 0:
                if (this.encoded) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.encoded = true;
                ((FieldWriter) this.writer).writeString(this.field, string, this.skipDefault);
                return this;
            default:
                if (this.encoded) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }
                this.encoded = true;
                ((CompactFieldWriter) this.writer).writeString(this.field, string, this.skipDefault);
                return this;
        }
    }
}
