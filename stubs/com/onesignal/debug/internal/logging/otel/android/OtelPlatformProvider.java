// Stand-in for OneSignal's OtelPlatformProvider (OneSignal is not on the classpath); see README.
package com.onesignal.debug.internal.logging.otel.android;

public final class OtelPlatformProvider {
    public final OtelPlatformProviderConfig config;

    public OtelPlatformProvider(OtelPlatformProviderConfig config) {
        this.config = config;
    }

    /** Makes the platform provider for the config. */
    public static Object e(OtelPlatformProviderConfig config) {
        return new OtelPlatformProvider(config);
    }
}
