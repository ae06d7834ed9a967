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
            return new JSONObject(prefs(context).getString("geofences", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void save(Context context, JSONObject geofences) {
        prefs(context).edit().putString("geofences", geofences.toString()).commit();
    }

    /** Registers the stored geofence `identifier` with the LocationManager (again). */
    public static void register(Context context, String identifier) {
        JSONObject spec = load(context).optJSONObject(identifier);
        if (spec == null) return;
        Intent intent = new Intent(context, AppMintGeofenceReceiver.class).putExtra(EXTRA_IDENTIFIER, identifier);
        // Mutable, so the platform can add KEY_PROXIMITY_ENTERING to the intent.
        PendingIntent pending = PendingIntent.getBroadcast(context, identifier.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.addProximityAlert(spec.optDouble("latitude"), spec.optDouble("longitude"),
                    (float) spec.optDouble("radius", 100), -1, pending);
        } catch (SecurityException e) {
            Log.w("GeofenceStore", "geofence " + identifier + " not registered: location permission missing", e);
        }
    }
}
