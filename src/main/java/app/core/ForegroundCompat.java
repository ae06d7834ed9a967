/*
 * Starts the service in the foreground with a fixed notification id. The type is passed unchanged
 * when it is 0 or -1, and masked with 0x40000fff otherwise.
 */
package app.core;

import android.app.Notification;

import com.dorletec.template.AppMintBackgroundService;

public final class ForegroundCompat {
    public static void startForegroundCompat(AppMintBackgroundService service, Notification notification, int serviceType) {
        if (serviceType != 0 && serviceType != -1) {
            service.startForeground(19269, notification, serviceType & 0x40000fff);
        } else {
            service.startForeground(19269, notification, serviceType);
        }
    }
}
