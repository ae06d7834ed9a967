// Stand-in for OneSignal's OtelLifecycleManager (OneSignal is not on the classpath); see README.
package com.onesignal.internal;

import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProvider;
import com.onesignal.debug.internal.logging.otel.android.OtelPlatformProviderConfig;

public final class OtelLifecycleManager {
    public final OtelPlatformProviderConfig config;

    public OtelLifecycleManager(OtelPlatformProviderConfig config) {
        this.config = config;
    }

    /** Makes the platform provider for the manager's config. */
    public static Object b(OtelLifecycleManager manager) {
        return OtelPlatformProvider.e(manager.config);
    }
}
