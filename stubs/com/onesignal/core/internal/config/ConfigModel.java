// Stand-in for OneSignal's ConfigModel (OneSignal is not on the classpath); see README.
package com.onesignal.core.internal.config;

public final class ConfigModel {
    /** The model store's factory: a new, empty model. */
    public static Object p() {
        return new ConfigModel();
    }
}
