package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Log;

import com.dorletec.template.AppMintGeofenceReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registered geofences, a JSON object keyed by identifier
 * (`{latitude, longitude, radius}` each), and their registration as platform proximity
 * alerts that report to AppMintGeofenceReceiver.
 */
public final class GeofenceStore {

    /** The geofence identifier carried by the alert's intent. */
    public static final String EXTRA_IDENTIFIER = "appmint_geofence_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appmint_geofences", Context.MODE_PRIVATE);
    }

    public static JSONObject load(Context context) {
        try {
            // Unreadable stored JSON counts as no geofences.
            return new JSONObject(prefs(context).getString("geofences", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void save(Context context, JSONObject geofences) {
        // commit writes to disk before returning, so a following register reads the saved spec.
        prefs(context).edit().putString("geofences", geofences.toString()).commit();
    }

    /** Registers the stored geofence `identifier` with the LocationManager (again); the platform's refusal, or null. */
    public static GeofenceException register(Context context, String identifier) {
        JSONObject spec = load(context).optJSONObject(identifier);
        // An identifier not in the store registers nothing and returns null, the same as success.
        if (spec == null) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Expiration -1 keeps the alert until removed; a missing radius defaults to 100
            // metres.
            manager.addProximityAlert(spec.optDouble("latitude"), spec.optDouble("longitude"),
                    (float) spec.optDouble("radius", 100), -1, alert(context, identifier));
        } catch (SecurityException e) {
            Log.w("GeofenceStore", "geofence " + identifier + " not registered: location permission missing", e);
            // Geofencing status 1004: the location permission is missing.
            return new GeofenceException(1004, "location permission missing");
        }
        return null;
    }

    /** Drops the stored geofence `identifier` and its platform alert; false when it was not stored. */
    public static boolean remove(Context context, String identifier) {
        JSONObject geofences = load(context);
        if (geofences.remove(identifier) == null) return false;
        // The alert is removed only for identifiers that were stored.
        save(context, geofences);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeProximityAlert(alert(context, identifier));
        return true;
    }

    /** The alert's intent for AppMintGeofenceReceiver, the same for a registration and its removal. */
    private static PendingIntent alert(Context context, String identifier) {
        // Extras do not count when PendingIntents are matched, so the identifier's hashCode as
        // request code is what separates the alerts of different identifiers and lets removal find
        // the registered one.
        Intent intent = new Intent(context, AppMintGeofenceReceiver.class).putExtra(EXTRA_IDENTIFIER, identifier);
        // Mutable, so the platform can add KEY_PROXIMITY_ENTERING to the intent.
        return PendingIntent.getBroadcast(context, identifier.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
