/*
 * Completes a messenger request whose reply only needs to acknowledge receipt. A bundle with a
 * true "ack" flag completes the result with null, and anything else fails the request.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

public final class OneWayMessengerRequest extends MessengerRequest {
    public OneWayMessengerRequest(int what, int arg1, Bundle bundle) {
        super(what, arg1, bundle);
    }

    @Override
    public final void handleResponse(Bundle bundle) {
        // A missing "ack" key counts as false, so that reply fails too.
        if (bundle.getBoolean("ack", false)) {
            if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
                toString();
            }
            this.result.complete(null);
            return;
        }
        fail(new MessengerRequestException("Invalid response to one way request", null));
    }

    @Override
    public final boolean isOneWay() {
        return true;
    }
}
