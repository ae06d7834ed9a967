// Stand-in for OneSignal's SessionModel (OneSignal is not on the classpath); see README.
package com.onesignal.session.internal.session;

public final class SessionModel {
    /** The model store's factory: a new, empty model. */
    public static Object c() {
        return new SessionModel();
    }
}
