package com.dorletec.template

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.util.Log
import app.core.GeofenceStore
import app.core.PageEvents
import org.json.JSONObject

/** Delivers platform events that arrive by broadcast to the page. */
object Delivery {

    /**
     * Turns a proximity alert of a stored geofence into an `appmint:geofence` event
     * (`identifier`, `transition` "enter"/"exit", `at`, `latitude`, `longitude`), queued when no
     * page is open.
     */
    fun deliverReceivedGeofence(context: Context, intent: Intent) {
        val identifier = intent.getStringExtra(GeofenceStore.EXTRA_IDENTIFIER)
        // Only a broadcast carrying both the identifier and the proximity flag is a transition.
        if (identifier == null || !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            Log.w("Delivery", "not a geofence transition: $intent")
            return
        }
        // The false default is never used, because the extra was checked above.
        val entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)
        // The spec is null for a geofence no longer stored. Putting null removes the key, so
        // latitude and longitude are then left out.
        val spec = GeofenceStore.load(context).optJSONObject(identifier)
        // at is the time of delivery, not of the transition.
        PageEvents.dispatch(
            context,
            "appmint:geofence",
            "onAppMintGeofence",
            JSONObject()
                .put("identifier", identifier)
                .put("transition", if (entering) "enter" else "exit")
                .put("at", System.currentTimeMillis())
                .put("latitude", spec?.opt("latitude"))
                .put("longitude", spec?.opt("longitude"))
        )
    }
}
