package app.core;

import android.util.Log;

import com.dorletec.template.JsBridge;

import org.json.JSONObject;

/** Posts a local notification a background page asked for (`title`, `body`, `largeIcon`, `tag`). */
public final class NotifyTask implements Runnable {

    public final int kind;
    public final JsBridge bridge;
    public final JSONObject options;

    public NotifyTask(int kind, JsBridge bridge, JSONObject options) {
        this.kind = kind;
        this.bridge = bridge;
        this.options = options;
    }

    @Override
    public final void run() {
        try {
            ReminderNotifier.show(bridge.context, options);
        } catch (Exception e) {
            Log.w("JsBridge", "notification failed", e);
        }
    }
}
