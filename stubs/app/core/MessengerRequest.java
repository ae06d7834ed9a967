// Stand-in for a Firebase Cloud Messaging internal (not served here); see README.
package app.core;

import android.os.Bundle;

import java.util.concurrent.CompletableFuture;

/** A request sent by message; result completes with the answer or fails. */
public abstract class MessengerRequest {
    public final int what;
    public final int arg1;
    public final Bundle data;
    public final CompletableFuture<Object> result = new CompletableFuture<>();

    public MessengerRequest(int what, int arg1, Bundle data) {
        this.what = what;
        this.arg1 = arg1;
        this.data = data;
    }

    public abstract void handleResponse(Bundle bundle);

    public abstract boolean isOneWay();

    public void fail(MessengerRequestException error) {
        result.completeExceptionally(error);
    }
}
