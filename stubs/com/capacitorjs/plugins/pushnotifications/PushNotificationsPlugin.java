// Stand-in for Capacitor's push-notifications plug-in (its Android side needs Firebase internals not served here); see README.
package com.capacitorjs.plugins.pushnotifications;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands push messages and new tokens to the page as "pushNotificationReceived" and
 * "registration" events. While no plug-in is loaded, the last message and token are kept and
 * handed on at load; events the page does not listen to yet are retained until it does.
 */
@CapacitorPlugin(name = "PushNotifications")
public class PushNotificationsPlugin extends Plugin {
    private static PushNotificationsPlugin loaded;
    private static RemoteMessage lastMessage;
    private static String lastToken;

    @Override
    public void load() {
        RemoteMessage message;
        String token;
        synchronized (PushNotificationsPlugin.class) {
            loaded = this;
            message = lastMessage;
            token = lastToken;
            lastMessage = null;
            lastToken = null;
        }
        if (token != null) onNewToken(token);
        if (message != null) sendRemoteMessage(message);
    }

    @Override
    protected void handleOnDestroy() {
        synchronized (PushNotificationsPlugin.class) {
            if (loaded == this) loaded = null;
        }
    }

    public static void sendRemoteMessage(RemoteMessage message) {
        PushNotificationsPlugin plugin;
        synchronized (PushNotificationsPlugin.class) {
            plugin = loaded;
            if (plugin == null) lastMessage = message;
        }
        if (plugin == null) return;
        JSObject data = new JSObject();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) data.put(entry.getKey(), entry.getValue());
        plugin.notifyListeners("pushNotificationReceived", new JSObject().put("id", message.getMessageId()).put("data", data), true);
    }

    public static void onNewToken(String token) {
        PushNotificationsPlugin plugin;
        synchronized (PushNotificationsPlugin.class) {
            plugin = loaded;
            if (plugin == null) lastToken = token;
        }
        if (plugin != null) plugin.notifyListeners("registration", new JSObject().put("value", token), true);
    }
}
