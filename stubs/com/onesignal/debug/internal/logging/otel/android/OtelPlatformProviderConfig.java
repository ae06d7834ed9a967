// Stand-in for OneSignal's OtelPlatformProviderConfig (OneSignal is not on the classpath); see README.
package com.onesignal.debug.internal.logging.otel.android;

public final class OtelPlatformProviderConfig {
}
