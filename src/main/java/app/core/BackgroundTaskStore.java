package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The registered background tasks (`name → spec`) and the runs waiting for backgroundDone. */
public final class BackgroundTaskStore {

    /** Completes a background run with the page's result. */
    public interface Completion {
        void invoke(JSONObject result);
    }

    /** runId → completion of a run in progress. */
    public static final ConcurrentHashMap<String, Completion> pendingRuns = new ConcurrentHashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appmint_background_tasks", Context.MODE_PRIVATE);
    }

    public static JSONObject load(Context context) {
        try {
            // Unreadable stored JSON counts as no tasks rather than an error.
            return new JSONObject(prefs(context).getString("tasks", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void save(Context context, JSONObject tasks) {
        // commit writes to disk before returning, unlike apply.
        prefs(context).edit().putString("tasks", tasks.toString()).commit();
    }
}
