// Stand-in for kotlin-stdlib's ByteStreamsKt.readBytes under an app.core name; see README.
package app.core;

import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

public final class StreamUtilsKt {
    public static byte[] readBytes(InputStream input) {
        return ByteStreamsKt.readBytes(input);
    }
}
