// Stand-in for Square Wire's ProtoAdapter under an app.core name; see README.
package app.core;

import java.io.IOException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;

public abstract class ProtoCodec {
    /** The Kotlin default-arguments constructor; nothing here reads the descriptive arguments. */
    public ProtoCodec(WireFieldEncoding encoding, KClass type, String typeUrl, ProtoSyntax syntax, Object identity, String sourceFile, int mask, DefaultConstructorMarker marker) {
    }

    public abstract Object decode(ProtoSource32 reader) throws IOException;

    public abstract Object decode(ProtoSource reader) throws IOException;

    public abstract void encode(ReverseProtoSink writer, Object value);

    public abstract void encode(ProtoSink writer, Object value);

    public abstract Object redact(Object value);

    public abstract int encodedSize(Object value);
}
