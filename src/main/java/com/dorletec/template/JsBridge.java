/*
 * Holds the methods a background-run page calls through the DorleTec JavaScript object. notify
 * parses its options on the calling thread and hands the work to a new thread, and
 * workEnqueueOnline likewise starts a thread, so both return before the work finishes.
 * backgroundDone ends a run by taking its completion out of BackgroundTaskStore.pendingRuns. The
 * task and geofence calls either forward to BackgroundApi or read the stores directly. Those that
 * read the stores answer with an empty JSON array or false when the matching background feature is
 * off.
 */
package com.dorletec.template;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.BackgroundApi;
import app.core.BackgroundTaskStore;
import app.core.EnqueueOnlineTask;
import app.core.GeofenceStore;
import app.core.NotifyTask;
import androidx.work.WorkManager;
import kotlin.text.StringsKt;

/**
 * JavaScript interface exposed as `DorleTec` to background-run pages.
 */
public final class JsBridge {

    public final Context context;
    public final AppConfig config;

    public JsBridge(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Handles the options on a new thread; false when they are not valid JSON. */
    @JavascriptInterface
    public final boolean notify(String optionsJson) {
        // Only the JSON parse is checked here. Anything that fails inside NotifyTask happens on
        // the new thread and does not change the true already returned.
        try {
            JSONObject options = new JSONObject(optionsJson);
            new Thread(new NotifyTask(0, this, options)).start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * Completes the pending background run registered under `runId`; a blank or
     * unparsable result is delivered as an empty object.
     */
    @JavascriptInterface
    public final boolean backgroundDone(String runId, String resultJson) {
        // The entry is removed rather than read, so a second backgroundDone with the same run id
        // finds nothing and returns false. Each completion is therefore invoked at most once.
        var completion = BackgroundTaskStore.pendingRuns.remove(runId);
        if (completion == null) return false;
        JSONObject result;
        // For example, a resultJson of "   " and one of "oops" both complete the run with {},
        // while a valid "{\"ok\":true}" is passed through as parsed.
        try { result = new JSONObject(StringsKt.isBlank(resultJson) ? "{}" : resultJson); }
        catch (Exception e) { result = new JSONObject(); }
        completion.invoke(result);
        return true;
    }

    // ── background tasks ────────────────────────────────────────

    @JavascriptInterface
    public final String backgroundRegister(String name, String optionsJson) throws JSONException {
        return BackgroundApi.register(context, config, name, optionsJson);
    }

    @JavascriptInterface
    public final String backgroundRunNow(String name) throws JSONException {
        return BackgroundApi.runNow(context, config, name);
    }

    @JavascriptInterface
    public final boolean backgroundUnregister(String name) {
        // Acts only when scheduled tasks are enabled and the name is stored. For a task named
        // sync, it cancels the unique work appmint_bgtask_sync and appmint_bgtask_now_sync, then
        // drops the entry and saves the store.
        if (config.getBackground().scheduledTasks) {
            JSONObject tasks = BackgroundTaskStore.load(context);
            if (tasks.has(name)) {
                WorkManager.getInstance(context).cancelUniqueWork("appmint_bgtask_".concat(name));
                WorkManager.getInstance(context).cancelUniqueWork("appmint_bgtask_now_".concat(name));
                tasks.remove(name);
                BackgroundTaskStore.save(context, tasks);
                return true;
            }
        }
        return false;
    }

    /**
     * The stored task specs as a JSON array; `[]` when background tasks are disabled.
     */
    @JavascriptInterface
    public final String backgroundList() {
        if (!config.getBackground().scheduledTasks) return "[]";
        JSONObject tasks = BackgroundTaskStore.load(context);
        JSONArray result = new JSONArray();
        // Entries whose value is not a JSON object are skipped. The array order follows the
        // store's key iteration.
        Iterator<String> keys = tasks.keys();
        while (keys.hasNext()) {
            JSONObject entry = tasks.optJSONObject(keys.next());
            if (entry != null) result.put(entry);
        }
        return result.toString();
    }

    @JavascriptInterface
    public final String getGeofences() { return BackgroundApi.getGeofences(context, config); }

    @JavascriptInterface
    public final String getGeofenceEvents() {
        // Returns the stored events as they are when geofences are enabled.
        if (!config.getBackground().geofences) return "[]";
        return GeofenceStore.load(context).toString();
    }

    @JavascriptInterface
    public final boolean isBackgroundServiceRunning() { return AppMintBackgroundService.Companion.getServiceRunning(); }

    @JavascriptInterface
    public final String getBufferedLocations() throws FileNotFoundException { return BackgroundApi.getBufferedLocations(context, config); }

    @JavascriptInterface
    public final boolean clearBufferedLocations() { return BackgroundApi.clearBufferedLocations(context, config); }

    /**
     * Convenience over [notify].
     */
    @JavascriptInterface
    public final boolean showNotification(String title, String body, String icon, String tag) throws JSONException {
        // The icon argument is stored under largeIcon. With org.json, putting a null value removes
        // the key, so any null argument is simply left out of the options.
        return notify(new JSONObject()
                .put("title", title)
                .put("body", body)
                .put("largeIcon", icon)
                .put("tag", tag).toString());
    }

    /**
     * Hands the request to a new thread.
     */
    @JavascriptInterface
    public final void workEnqueueOnline(String id, String url, String method,
                                  String headersJson, String payload) {
        // Returns at once, and the page gets no result or error from this call.
        new Thread(new EnqueueOnlineTask(this, id, url, method, headersJson, payload)).start();
    }

    @JavascriptInterface
    public final boolean isBackgroundRun() { return true; }

    /** A page request waiting for its answer, which goes out through [callback]; [release] frees what the wait held. */
    public static final class RequestHandler {
        public interface Callback { void invoke(JSONObject response); }

        public String pendingRequestId;
        public final Callback callback;
        public final Runnable onRelease;

        public RequestHandler(Callback callback, Runnable onRelease) { this.callback = callback; this.onRelease = onRelease; }

        /**
         * Runs onRelease when it is present, so a null onRelease makes this a no-op.
         */
        public void release() { if (onRelease != null) onRelease.run(); }
    }
}
