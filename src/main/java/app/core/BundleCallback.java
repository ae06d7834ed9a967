/*
 * Callback receiving one event as timestamp, Bundle parameters, prefix and name.
 */
package app.core;

import android.os.Bundle;

public interface BundleCallback {
    void onEvent(long eventTimestamp, Bundle params, String prefix, String name);
}
