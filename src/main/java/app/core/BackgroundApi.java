package app.core;

import android.content.Context;

import com.dorletec.template.AppConfig;
import com.dorletec.template.BackgroundTasks;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * The page-facing background API behind the DorleTec bridge. Results are JSON strings:
 * `{"ok":true,…}` or `{"ok":false,"error":…}`.
 */
public final class BackgroundApi {

    /** The buffer the location tracker appends its fixes to, one JSON object a line. */
    public static File locationBuffer(Context context) {
        // The tracker and this API must use the same file name in the app's files directory.
        return new File(context.getFilesDir(), "appmint_locations.jsonl");
    }

    /** Stores the task `name` with its options and schedules it as `appmint_bgtask_<name>`. */
    public static String register(Context context, AppConfig config, String name, String optionsJson) throws JSONException {
        // The feature switch is checked first, so a disabled feature answers tasks_disabled even
        // for a bad name.
        if (!config.getBackground().scheduledTasks) return error("tasks_disabled");
        if (name == null || StringsKt.isBlank(name)) return error("invalid_name");
        // Null or blank options become an empty object; invalid JSON throws JSONException to the
        // caller, and the name always overrides any "name" in the options.
        JSONObject spec = new JSONObject(optionsJson == null || StringsKt.isBlank(optionsJson) ? "{}" : optionsJson)
                .put("name", name);
        JSONObject tasks = BackgroundTaskStore.load(context);
        // The spec is stored before scheduling; registering an existing name replaces its stored
        // spec.
        BackgroundTaskStore.save(context, tasks.put(name, spec));
        BackgroundTasks.schedule(context, name, spec, ExistingPeriodicWorkPolicy.UPDATE);
        return new JSONObject().put("ok", true).put("name", name).toString();
    }

    /** Runs the registered task `name` once, now, as `appmint_bgtask_now_<name>`. */
    public static String runNow(Context context, AppConfig config, String name) throws JSONException {
        if (!config.getBackground().scheduledTasks) return error("tasks_disabled");
        // Only names already in the store can run.
        if (!BackgroundTaskStore.load(context).has(name)) return error("unknown_task");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackgroundTasks.RunWorker.class)
                .setInputData(new Data.Builder().putString("name", name).build())
                .build();
        // REPLACE cancels a pending or running one-off run of the same name before enqueuing this
        // one.
        WorkManager.getInstance(context).enqueueUniqueWork("appmint_bgtask_now_" + name, ExistingWorkPolicy.REPLACE, request);
        return new JSONObject().put("ok", true).put("name", name).toString();
    }

    /** The stored geofences as a JSON array of specs with their `identifier`; `[]` when geofencing is off. */
    public static String getGeofences(Context context, AppConfig config) {
        JSONArray result = new JSONArray();
        // Disabled geofencing yields an empty array, not an error object like the other calls.
        if (!config.getBackground().geofences) return result.toString();
        JSONObject geofences = GeofenceStore.load(context);
        Iterator<String> ids = geofences.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject spec = geofences.optJSONObject(id);
            // Entries that are not JSON objects are skipped.
            if (spec == null) continue;
            try {
                // The spec is a fresh copy parsed from the store, so adding identifier leaves
                // storage unchanged; with a non-null key this put does not throw.
                result.put(spec.put("identifier", id));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result.toString();
    }

    /**
     * Stores the geofence `identifier` ({latitude, longitude, radius}) and registers its platform alert; a refused
     * registration is dropped again and answered with FailureReasonListener's reason.
     */
    public static String addGeofence(Context context, AppConfig config, String identifier, String specJson) throws JSONException {
        if (!config.getBackground().geofences) return error("geofences_disabled");
        if (identifier == null || StringsKt.isBlank(identifier)) return error("invalid_name");
        // latitude and longitude are required (getDouble throws JSONException when missing or not
        // numeric); radius defaults to 100 metres.
        JSONObject spec = new JSONObject(specJson);
        JSONObject geofence = new JSONObject().put("latitude", spec.getDouble("latitude"))
                .put("longitude", spec.getDouble("longitude")).put("radius", spec.optDouble("radius", 100));
        // Saved before registering, because register reads the spec back from the store.
        GeofenceStore.save(context, GeofenceStore.load(context).put(identifier, geofence));
        GeofenceException refused = GeofenceStore.register(context, identifier);
        if (refused == null) return new JSONObject().put("ok", true).toString();
        // A refused geofence is taken out of the store again.
        GeofenceStore.remove(context, identifier);
        String[] reason = new String[1];
        // Mode 0 maps the refusal to a reason string and calls back before onFailure returns, so
        // reason[0] is set here.
        new FailureReasonListener(0, value -> reason[0] = (String) value).onFailure(refused);
        return error(reason[0]);
    }

    /** The buffered location fixes as a JSON array; `[]` when location is off or nothing was buffered. */
    public static String getBufferedLocations(Context context, AppConfig config) {
        File buffer = locationBuffer(context);
        if (!config.getBackground().location || !buffer.exists()) return "[]";
        // Each line holds one JSON object, so joining with commas forms an array: lines {"a":1}
        // and {"a":2} give [{"a":1},{"a":2}].
        return "[" + String.join(",", FilesKt.readLines(buffer, Charsets.UTF_8)) + "]";
    }

    public static boolean clearBufferedLocations(Context context, AppConfig config) {
        // Deletes whatever the location setting; the result is true even when there was no file.
        locationBuffer(context).delete();
        return true;
    }

    private static String error(String code) throws JSONException {
        return new JSONObject().put("ok", false).put("error", code).toString();
    }
}
