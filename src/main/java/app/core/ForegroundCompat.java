package app.core;

import android.app.Notification;

import com.dorletec.template.AppMintBackgroundService;

public final class ForegroundCompat {
    public static void startForegroundCompat(AppMintBackgroundService service, Notification notification, int i) {
        if (i != 0 && i != -1) {
            service.startForeground(19269, notification, i & 0x40000fff);
        } else {
            service.startForeground(19269, notification, i);
        }
    }
}
