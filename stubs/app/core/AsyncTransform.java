// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

/** Guava's AsyncFunction under two method names; each implementer overrides one. */
public interface AsyncTransform extends AsyncFunction<Object, Object> {
    @Override
    default ListenableFuture apply(Object input) throws Exception {
        return loadAd(input);
    }

    default ListenableFuture loadAd(Object input) throws AdLoadException {
        throw new UnsupportedOperationException();
    }
}
