package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local push counters in the stats prefs ("amp_push_stats"), one int per "id|event" or
 * "id|event|buttonIndex"; an instance also counts the clicks on one ad.
 */
public final class ClickTracker {
    public int clicks;
    public int extraClicks;

    public final void recordClick() {
        clicks++;
    }

    public final void recordExtraClick() {
        extraClicks++;
    }

    public static void track(Context context, String id, String event) {
        // -1 selects the key without a button index.
        incrementCounter(context, id, event, -1);
    }

    public static void incrementCounter(Context context, String id, String event) {
        incrementCounter(context, id, event, -1);
    }

    /** Adds one to the counter of `event` for push `id`; a button index >= 0 gets its own counter. */
    public static synchronized void incrementCounter(Context context, String id, String event, int buttonIndex) {
        // Example: id 42, event "clicked", button 1 gives "42|clicked|1"; without a button,
        // "42|clicked".
        String key = buttonIndex >= 0 ? id + "|" + event + "|" + buttonIndex : id + "|" + event;
        // The application context means the same prefs file is used whatever context is passed.
        SharedPreferences stats = context.getApplicationContext().getSharedPreferences("amp_push_stats", Context.MODE_PRIVATE);
        stats.edit().putInt(key, stats.getInt(key, 0) + 1).apply();
    }
}
