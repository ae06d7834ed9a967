package com.dorletec.template

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import app.core.BackgroundApi
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Location tracking for the background service: its options and the tracker itself. */
object BackgroundLocation {

    /** What the JavaScript side passed for location tracking. */
    data class LocationOptions(
        val intervalMs: Long,
        val minDistanceM: Double,
        val accuracy: String,
        val background: Boolean,
        val uploadUrl: String?,
        val headers: JSONObject
    ) {
        // JSONObject compares by reference, so equality goes through the text form, which holds
        // every field including the headers' content.
        override fun equals(other: Any?) = other is LocationOptions && toString() == other.toString()

        /**
         * This uses the same text form as equals, so equal options always hash alike.
         */
        override fun hashCode() = toString().hashCode()
    }

    /**
     * Validates options up front and returns them, or the reason they were rejected: not JSON,
     * an interval under one second, a negative distance or an unknown accuracy
     * ("high", "balanced", "low"). An `uploadUrl` of JSON null counts as absent.
     */
    fun parseLocation(json: String): Pair<LocationOptions?, String?> {
        val obj = try {
            // A blank string is read as an empty object, so every option takes its default.
            JSONObject(json.ifBlank { "{}" })
        } catch (_: Exception) {
            return Pair(null, "invalid_options")
        }
        // The default is ten seconds. Anything under one second is rejected.
        val intervalMs = obj.optLong("intervalMs", 10_000)
        if (intervalMs < 1_000) return Pair(null, "invalid_interval")
        val minDistanceM = obj.optDouble("minDistanceM", 0.0)
        // The negated comparison also rejects NaN, which fails every comparison.
        if (!(minDistanceM >= 0)) return Pair(null, "invalid_distance")
        val accuracy = obj.optString("accuracy", "balanced")
        if (accuracy !in setOf("high", "balanced", "low")) return Pair(null, "invalid_accuracy")
        return Pair(
            LocationOptions(
                intervalMs = intervalMs,
                minDistanceM = minDistanceM,
                accuracy = accuracy,
                background = obj.optBoolean("background", false),
                uploadUrl = obj.optString("uploadUrl").takeIf { it.isNotBlank() && it != "null" },
                headers = obj.optJSONObject("headers") ?: JSONObject()
            ),
            null
        )
    }

    /**
     * Requests updates from the platform LocationManager (GPS for "high", the network provider
     * for "balanced", passive for "low") and hands each fix to [onFix]. Every fix is also
     * appended to the location buffer and, with an `uploadUrl`, POSTed there with the headers.
     */
    class LocationTracker(
        val context: Context,
        val options: LocationOptions,
        val onFix: (JSONObject) -> Unit
    ) : LocationListener {

        private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // One thread keeps the buffer lines and uploads in the order of the fixes.
        private val io = Executors.newSingleThreadExecutor()

        fun start() {
            val provider = when (options.accuracy) {
                "high" -> LocationManager.GPS_PROVIDER
                "low" -> LocationManager.PASSIVE_PROVIDER
                else -> LocationManager.NETWORK_PROVIDER
            }
            try {
                // Updates arrive on the main looper, so onLocationChanged and onFix run on the
                // main thread. The distance is narrowed to a float.
                manager.requestLocationUpdates(
                    provider, options.intervalMs, options.minDistanceM.toFloat(), this, Looper.getMainLooper()
                )
            } catch (error: Exception) {
                // Missing permission or a provider the device lacks.
                Log.w("LocationTracker", "location updates refused", error)
            }
        }

        fun stop() {
            manager.removeUpdates(this)
            // Fixes already queued are still written and uploaded. Later fixes only reach onFix.
            io.shutdown()
        }

        override fun onLocationChanged(location: Location) {
            // Float readings are widened to double so the JSON holds plain numbers.
            val fix = JSONObject()
                .put("latitude", location.latitude)
                .put("longitude", location.longitude)
                .put("accuracy", location.accuracy.toDouble())
                .put("altitude", location.altitude)
                .put("speed", location.speed.toDouble())
                .put("bearing", location.bearing.toDouble())
                .put("timestamp", location.time)
            // After stop the executor refuses new work, so a late fix is only passed to onFix.
            if (!io.isShutdown) io.execute { keep(fix) }
            onFix(fix)
        }

        private fun keep(fix: JSONObject) {
            // The buffer holds one JSON object per line.
            BackgroundApi.locationBuffer(context).appendText(fix.toString() + "\n")
            val uploadUrl = options.uploadUrl ?: return
            try {
                val connection = URL(uploadUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json")
                // Custom headers are set after Content-Type, so a page-given Content-Type replaces
                // it.
                options.headers.keys().forEach { connection.setRequestProperty(it, options.headers.optString(it)) }
                connection.doOutput = true
                connection.outputStream.use { it.write(fix.toString().toByteArray()) }
                // Reading responseCode completes the exchange. The status itself is not looked at.
                connection.responseCode
                connection.disconnect()
            } catch (error: Exception) {
                // A failed upload is only logged. The fix stays in the buffer and is not sent
                // again.
                Log.w("LocationTracker", "location upload failed", error)
            }
        }

        // Abstract before Android 11, so they must exist on older devices.
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }
}
