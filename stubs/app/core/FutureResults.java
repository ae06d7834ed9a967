// Stand-in for Guava's Futures under its renamed app.core name; hands on to Guava. See README.
package app.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class FutureResults {
    public static ListenableFuture of(Object value) {
        return Futures.immediateFuture(value);
    }

    public static ListenableFuture failed(Throwable error) {
        return Futures.immediateFailedFuture(error);
    }
}
