/*
 * Encodes and decodes a single primitive value, with the type chosen by kind. Kind 0 handles a
 * double stored as a fixed 64-bit field, and any other kind handles a boolean stored as a 32-bit
 * varint. Each override switches on kind and covers both reader types and both writer types, so
 * one class serves both values on every input and output path. Redaction is unsupported for both
 * kinds.
 */
package app.core;

import java.io.IOException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class PrimitiveCodec extends ProtoCodec {

    public final int kind;

    public PrimitiveCodec(WireFieldEncoding encoding, KClass type, String typeUrl, ProtoSyntax syntax, Object identity, String sourceFile, int mask, DefaultConstructorMarker marker, int kind) {
        super(encoding, type, typeUrl, syntax, identity, sourceFile, mask, marker);
        this.kind = kind;
    }

    @Override
    public final Object decode(ProtoSource32 reader) throws IOException {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(reader, "reader");
                // The 64 raw bits are reinterpreted as an IEEE 754 double; for example, the bits
                // 0x3FF0000000000000 decode to 1.0.
                return Double.valueOf(Double.longBitsToDouble(reader.readFixed64()));
            default:
                Intrinsics.checkNotNullParameter(reader, "reader");
                // Any nonzero varint decodes as true, not only the value 1.
                return Boolean.valueOf(reader.readVarint32() != 0);
        }
    }

    @Override
    public final void encode(ReverseProtoSink writer, Object obj) {
        switch (this.kind) {
            case 0:
                // Any Number is accepted and converted, so an Integer 3 is written as the bits of
                // 3.0; a non-Number fails the cast.
                double doubleValue = ((Number) obj).doubleValue();
                Intrinsics.checkNotNullParameter(writer, "writer");
                writer.writeFixed64(Double.doubleToLongBits(doubleValue));
                break;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                Intrinsics.checkNotNullParameter(writer, "writer");
                // true is written as 1 and false as 0.
                writer.writeVarint32(booleanValue ? 1 : 0);
                break;
        }
    }

    @Override
    public final Object decode(ProtoSource reader) throws IOException {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(reader, "reader");
                return Double.valueOf(Double.longBitsToDouble(reader.readFixed64()));
            default:
                Intrinsics.checkNotNullParameter(reader, "reader");
                return Boolean.valueOf(reader.readVarint32() != 0);
        }
    }

    @Override
    public final Object redact(Object obj) {
        switch (this.kind) {
            case 0:
                ((Number) obj).doubleValue();
                // The cast still runs first, so a value of the wrong type throws
                // ClassCastException before the UnsupportedOperationException.
                throw new UnsupportedOperationException();
            default:
                ((Boolean) obj).booleanValue();
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void encode(ProtoSink writer, Object obj) {
        switch (this.kind) {
            case 0:
                double doubleValue = ((Number) obj).doubleValue();
                Intrinsics.checkNotNullParameter(writer, "writer");
                // On this writer path the bits go straight to the underlying sink in little-endian
                // order.
                writer.sink.writeLongLe(Double.doubleToLongBits(doubleValue));
                break;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                Intrinsics.checkNotNullParameter(writer, "writer");
                writer.writeVarint32(booleanValue ? 1 : 0);
                break;
        }
    }

    @Override
    public final int encodedSize(Object obj) {
        switch (this.kind) {
            case 0:
                ((Number) obj).doubleValue();
                // A double always takes 8 bytes, and a boolean varint of 0 or 1 takes exactly 1
                // byte.
                return 8;
            default:
                ((Boolean) obj).booleanValue();
                return 1;
        }
    }
}
