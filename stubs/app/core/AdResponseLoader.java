// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface AdResponseLoader {
    ListenableFuture load(AdRequestParams params);
}
