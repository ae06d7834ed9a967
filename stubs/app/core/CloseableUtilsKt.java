// Stand-in for kotlin-stdlib's CloseableKt.closeFinally under an app.core name; see README.
package app.core;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class CloseableUtilsKt {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
