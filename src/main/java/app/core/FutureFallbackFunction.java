/*
 * Serves as an async transform whose behaviour depends on mode. Mode 0 forwards the input to a
 * loader. Mode 1 checks that a required value is present. Any other mode turns a failure into a
 * fallback result.
 */
package app.core;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeoutException;

public final class FutureFallbackFunction implements AsyncFunction<Object, Object> {
    public final int mode;
    public final Object source;

    public FutureFallbackFunction(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        if (this.mode == 0) {
            return ((AdResponseLoader) this.source).load((AdRequestParams) input);
        }
        // Here the source is a collector and the input is a failure. The failure is reported
        // first, then its class picks the status of an empty SignalResult: a TimeoutException
        // gives 5, and an unlisted exception gives 0.
        if (this.mode != 1) {
            SignalCollector collector = (SignalCollector) this.source;
            Throwable th = (Throwable) input;
            collector.errorSink.report(new ReportedError(th, 15));
            if (th instanceof SecurityException) {
                return Futures.immediateFuture(new SignalResult("", 2));
            } else if (th instanceof IllegalStateException) {
                return Futures.immediateFuture(new SignalResult("", 3));
            } else if (th instanceof IllegalArgumentException) {
                return Futures.immediateFuture(new SignalResult("", 4));
            } else if (th instanceof TimeoutException) {
                return Futures.immediateFuture(new SignalResult("", 5));
            } else {
                return Futures.immediateFuture(new SignalResult("", 0));
            }
        } else if (input != null) {
            return (ListenableFuture) this.source;
        } else {
            return Futures.immediateFailedFuture(new AdResponseException(1, "Retrieve required value in native ad response failed."));
        }
    }
}
