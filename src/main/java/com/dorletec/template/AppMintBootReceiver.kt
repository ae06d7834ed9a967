package com.dorletec.template

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import app.core.BackgroundConfig
import app.core.GeofenceStore
import app.core.PageEvents
import org.json.JSONObject

/**
 * Brings the background service and the geofences back after a restart.
 *
 * Everything is read from [AppConfig] and [AppMintBackgroundService.StateStore].
 * A refused restore is queued for the page rather than dropped.
 */
class AppMintBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action !in BackgroundConfig.BOOT_ACTIONS) return

        // goAsync keeps the broadcast alive while the restore runs off the main thread; finish is
        // always called in finally.
        val pending = goAsync()
        Thread {
            try {
                BootRestorer.restoreService(
                    context,
                    intent.action == Intent.ACTION_MY_PACKAGE_REPLACED
                )
            } finally {
                pending.finish()
            }
        }.start()
    }

    object BootRestorer {
        fun restoreService(context: Context, packageReplaced: Boolean) {
            val config = AppConfig.load(context)
            val manifest = config.background
            if (!manifest.anyEnabled()) return

            // Tasks are rescheduled even when the service itself is not restored.
            if (manifest.scheduledTasks) BackgroundTasks.reschedule(context)

            if (!manifest.restoreOnBoot) return

            if (manifest.keepAlive || manifest.location) {
                val state = AppMintBackgroundService.StateStore.loadState(context)
                val hasKeep = state.has("keep")
                val hasLocation = state.has("location")
                if (hasKeep || hasLocation) {
                    val declared = manifest.declaredTypes()
                    // The state is read a second time; the types below are derived from this copy.
                    val serviceState = AppMintBackgroundService.StateStore.loadState(context)
                    val types = linkedSetOf<String>()
                    AppMintBackgroundService.Options.fromJson(serviceState.optJSONObject("keep"))?.let {
                        types += it.type ?: declared.firstOrNull() ?: "dataSync"
                    }
                    // Location is added as its own type even when keep-alive already uses another.
                    if (serviceState.has("location") && "location" !in types) types += "location"
                    val requestedTypes = types.toList()
                    val refusal = when {
                        requestedTypes.isEmpty() -> "nothing_to_restore"
                        // After a package update the broadcast is not BOOT_COMPLETED, so the
                        // boot-time type limit does not apply.
                        !packageReplaced && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                            requestedTypes.any { it in RESTRICTED_BOOT_TYPES } ->
                            "android_forbids_type_at_boot"
                        // Location needs the background-location grant.
                        "location" in requestedTypes &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            ContextCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED ->
                            "background_permission_required"
                        else -> null
                    }

                    if (refusal != null) {
                        // Not restarted: clear the state and tell the page why.
                        AppMintBackgroundService.StateStore.clearState(context)
                        // enqueue rather than dispatch, since no page is open at boot to receive
                        // the event.
                        PageEvents.enqueue(
                            context,
                            "appmint:background-service",
                            "onAppMintBackgroundService",
                            JSONObject()
                                .put("state", "not_restarted")
                                .put("reason", refusal)
                                .put("queued", true)
                        )
                    } else {
                        try {
                            ContextCompat.startForegroundService(
                                context,
                                Intent(context, AppMintBackgroundService::class.java)
                                    .setAction(AppMintBackgroundService.ACTION_RESTORE)
                            )
                        } catch (error: Exception) {
                            // The start can still be refused at run time, which is reported as
                            // start_not_allowed.
                            Log.w("AppMintBootReceiver", "service restore refused", error)
                            AppMintBackgroundService.StateStore.clearState(context)
                            PageEvents.enqueue(
                                context,
                                "appmint:background-service",
                                "onAppMintBackgroundService",
                                JSONObject()
                                    .put("state", "not_restarted")
                                    .put("reason", "start_not_allowed")
                                    .put(
                                        "queued",
                                        true
                                    )
                            )
                        }
                    }
                }
            }

            if (manifest.geofences) {
                // Every stored geofence is registered again, since registrations do not survive a
                // restart.
                GeofenceStore.load(context).keys().forEach { identifier ->
                    GeofenceStore.register(context, identifier)
                }
            }
        }
    }

    companion object {
        /** Types Android 15 refuses to start from `BOOT_COMPLETED` outright. */
        val RESTRICTED_BOOT_TYPES = setOf("dataSync", "mediaPlayback")
    }
}
