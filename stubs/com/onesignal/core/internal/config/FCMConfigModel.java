// Stand-in for OneSignal's FCMConfigModel (OneSignal is not on the classpath); see README.
package com.onesignal.core.internal.config;

public final class FCMConfigModel {
    /** The model store's factory: a new, empty model. */
    public static Object c() {
        return new FCMConfigModel();
    }
}
