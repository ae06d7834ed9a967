package com.dorletec.template

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.core.PageEvents
import com.dorletec.template.BackgroundLocation.LocationOptions
import com.dorletec.template.BackgroundLocation.LocationTracker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs the keep-alive notification and the location tracker as one foreground
 * service.
 *
 * It is `START_STICKY`, and the whole configuration is persisted to
 * SharedPreferences, so it can be restored later, e.g. by `AppMintBootReceiver`.
 */
class AppMintBackgroundService : Service() {

    var locationTracker: LocationTracker? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        serviceRunning = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent is how the system redelivers a sticky restart, so it is treated as a
        // restore from the persisted state.
        val action = intent?.action ?: ACTION_RESTORE

        if (action == ACTION_STOP) {
            // The state is cleared before stopping, so a later sticky restart or boot restore
            // finds nothing to bring back.
            StateStore.clearState(this)
            stopReason = "user"
            stopService(announce = true)
            return START_NOT_STICKY
        }

        val state = StateStore.loadState(this)
        val options = Options.fromJson(state.optJSONObject("keep"))
        val locationOptions = state.optJSONObject("location")
            ?.let { BackgroundLocation.parseLocation(it.toString()).first }

        // With neither keep-alive nor location configured there is nothing to run, so the service
        // stops instead of showing an empty notification.
        if (options == null && locationOptions == null) {
            stopReason = "page"
            stopService(announce = true)
            return START_NOT_STICKY
        }

        val manifest = AppConfig.load(this).background
        val declared = manifest.declaredTypes()
        val types = linkedSetOf<String>()
        // Keep-alive uses its own type when it has one, else the first declared type, else
        // dataSync; the set keeps the order and drops a duplicate "location".
        options?.let { types += it.type ?: declared.firstOrNull() ?: "dataSync" }
        // Location tracking runs under the `location` foreground-service type.
        if (locationOptions != null) types += "location"
        val requestedTypes = types.toList()

        try {
            val notification = buildNotification(options, locationOptions)
            val typeFlags = foregroundTypeFlags(requestedTypes)
            // startForeground must come before any tracker is started or an event is sent; if it
            // throws, the service must not keep running in the background.
            ServiceCompat.startForeground(this, ID, notification, typeFlags)
        } catch (error: Exception) {
            Log.w("AppMintBgService", "startForeground refused", error)
            val reason = when {
                error is SecurityException -> "permission_missing"
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    error is ForegroundServiceStartNotAllowedException -> "start_not_allowed"
                else -> "start_failed"
            }
            PageEvents.dispatch(
                this,
                "appmint:background-service",
                "onAppMintBackgroundService",
                JSONObject().put("state", "failed").put("reason", reason)
            )
            // State is cleared after a refusal so the sticky restart or the boot receiver does not
            // retry the same failing start in a loop.
            StateStore.clearState(this)
            stopReason = "failed"
            stopService(announce = false)
            return START_NOT_STICKY
        }

        // keepAlive is set only after startForeground succeeded, so it never reports a
        // notification that is not showing.
        keepAlive = options != null

        // The tracker is only rebuilt when its options change.
        if (locationOptions != null) {
            val current = locationTracker
            // Comparing options, not identity, means a repeated ACTION_UPDATE with the same values
            // keeps the running tracker and its pending fixes.
            if (current == null || current.options != locationOptions) {
                // The old tracker is stopped first so two trackers never deliver fixes at once.
                current?.stop()
                locationTracker = LocationTracker(
                    this,
                    locationOptions
                ) { fix ->
                    PageEvents.dispatch(this, "appmint:location", "onAppMintLocation", fix)
                }.also { it.start() }
            }
        } else {
            locationTracker?.stop()
            locationTracker = null
        }

        // ACTION_UPDATE is not announced, so changing settings does not fire a second "running"
        // event to the page.
        if (action == ACTION_START || action == ACTION_RESTORE) {
            PageEvents.dispatch(
                this,
                "appmint:background-service",
                "onAppMintBackgroundService",
                JSONObject()
                    .put("state", "running")
                    .put("types", JSONArray(requestedTypes))
                    .put("restored", action == ACTION_RESTORE)
            )
        }

        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val state = StateStore.loadState(this)
        val options = Options.fromJson(state.optJSONObject("keep"))
        val hasLocation = state.optJSONObject("location") != null
        // The service survives the swipe if location is configured, or if keep-alive asked to
        // outlive it; otherwise everything stops.
        if (hasLocation || (options != null && options.keepAfterSwipe)) {
            if (options != null && !options.keepAfterSwipe) {
                // Keep-alive ends with the swipe; location tracking carries on.
                state.remove("keep")
                // Writing the reduced state keeps a later restore from bringing back the
                // keep-alive the swipe ended.
                StateStore.writeState(this, state)
                keepAlive = false
                // The update rebuilds the notification and foreground types for location alone.
                startService(Intent(this, AppMintBackgroundService::class.java).setAction(ACTION_UPDATE))
            }
        } else {
            StateStore.clearState(this)
            stopReason = "task_removed"
            stopService(announce = true)
        }
    }

    /**
     * Called when the system ends a time-limited foreground type; the state is cleared so the
     * service is not restarted into the same limit.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.w("AppMintBgService", "foreground service timed out (type $fgsType)")
        StateStore.clearState(this)
        stopReason = "timeout"
        stopService(announce = true)
    }

    override fun onDestroy() {
        locationTracker?.stop()
        locationTracker = null
        serviceRunning = false
        keepAlive = false
        super.onDestroy()
    }

    fun stopService(announce: Boolean) {
        locationTracker?.stop()
        locationTracker = null
        serviceRunning = false
        keepAlive = false
        // The notification is removed before stopSelf, so it does not linger after the service is
        // gone.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        if (announce) {
            PageEvents.dispatch(
                this,
                "appmint:background-service",
                "onAppMintBackgroundService",
                JSONObject().put("state", "stopped").put("reason", stopReason)
            )
        }
    }

    /**
     * Set by each stop path just before stopService, which reads it into the "stopped" event.
     */
    var stopReason: String = "page"

    fun buildNotification(
        options: Options?,
        location: LocationOptions?
    ): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created once; later calls keep whatever importance the user has since
            // chosen for it.
            if (manager.getNotificationChannel("appmint_background") == null) {
                val channel = NotificationChannel(
                    "appmint_background",
                    "Background activity",
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setShowBadge(false)
                manager.createNotificationChannel(channel)
            }
        }

        val appName = try {
            applicationInfo.loadLabel(packageManager).toString()
        } catch (_: Exception) {
            ""
        }

        val title = options?.title?.takeIf { it.isNotBlank() } ?: appName
        // An empty text only when there is neither custom text nor location, so the location use
        // is always stated.
        val text = options?.text?.takeIf { it.isNotBlank() }
            ?: if (location != null) "Using your location" else ""

        val launch = packageManager.getLaunchIntentForPackage(packageName)
            ?.apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP }
        val content = PendingIntent.getActivity(
            this,
            CONTENT_REQUEST,
            launch ?: Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, "appmint_background")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_stat_push)
            .setContentIntent(content)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Shows the notification at once instead of the deferral Android 12 applies to
            // foreground services.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        }

        options?.progress?.let { progress ->
            builder.setProgress(
                progress.optInt("max", 100),
                progress.optInt("value", progress.optInt("current", 0)),
                progress.optBoolean("indeterminate", false)
            )
        }

        options?.stopLabel?.let { label ->
            val pending = PendingIntent.getService(
                this,
                STOP_REQUEST,
                Intent(this, AppMintBackgroundService::class.java).setAction(ACTION_STOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The stop action sends ACTION_STOP to this service, which clears the state as a user
            // stop.
            builder.addAction(0, label, pending)
        }

        return builder.build()
    }

    /** What the JavaScript side passed to `keep()`. */
    data class Options(
        val title: String,
        val text: String,
        val type: String?,
        val progress: JSONObject?,
        val stopLabel: String?,
        val keepAfterSwipe: Boolean
    ) {
        fun toJson(): JSONObject =
            JSONObject()
                .put("title", title)
                .put("text", text)
                .put("type", type ?: JSONObject.NULL)
                .put("progress", progress ?: JSONObject.NULL)
                .put("stopLabel", stopLabel ?: JSONObject.NULL)
                .put("keepAfterSwipe", keepAfterSwipe)

        companion object {
            fun fromJson(json: JSONObject?): Options? {
                if (json == null) return null
                return Options(
                    title = json.optString("title"),
                    text = json.optString("text"),
                    type = json.optString("type").takeIf { it.isNotBlank() && it != "null" },
                    progress = json.optJSONObject("progress"),
                    stopLabel = json.optString("stopLabel").takeIf { it.isNotBlank() && it != "null" },
                    keepAfterSwipe = json.optBoolean("keepAfterSwipe")
                )
            }

            /**
             * Validates options up front and returns them, or the reason they were
             * rejected: a type not in [declared] or a progress maximum that is not
             * positive. Title, text and stop label are truncated.
             */
            fun parseOptions(
                json: String,
                declared: List<String>
            ): Pair<Options?, String?> {
                val parsed = try {
                    JSONObject(json.ifBlank { "{}" })
                } catch (_: Exception) {
                    return Pair(null, "invalid_options")
                }
                val type = parsed.optString("type", "").trim()
                    .takeIf { it.isNotEmpty() && it != "null" }
                // Rejecting an undeclared type here keeps startForeground from being refused later
                // for a type the manifest lacks.
                if (type != null && type !in declared) return Pair(null, "type_not_declared")
                val progress = parsed.optJSONObject("progress")
                // A max of 0 or less is rejected; a missing max counts as 100.
                if (progress != null && progress.optInt("max", 100) <= 0) {
                    return Pair(null, "invalid_progress")
                }
                return Pair(
                    Options(
                        title = parsed.optString("title", "").take(120),
                        text = parsed.optString("text", "").take(400),
                        type = type,
                        progress = progress,
                        stopLabel = parsed.optString("stopLabel", "").trim()
                            .takeIf { it.isNotEmpty() && it != "null" }?.take(40),
                        keepAfterSwipe = parsed.optBoolean("keepAfterSwipe", false)
                    ),
                    null
                )
            }
        }
    }

    /** Persists the configuration so it can be rebuilt without the page. */
    object StateStore {
        private fun prefs(context: Context) =
            context.getSharedPreferences("appmint_background_service", Context.MODE_PRIVATE)

        fun loadState(context: Context): JSONObject =
            try {
                JSONObject(prefs(context).getString("state", "{}") ?: "{}")
            } catch (_: Exception) {
                JSONObject()
            }

        fun writeState(context: Context, state: JSONObject) {
            // commit writes synchronously, so the service started right after reads the new state.
            prefs(context).edit().putString("state", state.toString()).commit()
        }

        fun clearState(context: Context) = writeState(context, JSONObject())

        fun saveOptions(context: Context, options: Options) {
            val state = loadState(context).put("keep", options.toJson())
            writeState(context, state)
            ContextCompat.startForegroundService(
                context,
                Intent(context, AppMintBackgroundService::class.java).setAction(ACTION_START)
            )
        }

        fun saveLocation(context: Context, options: LocationOptions) {
            val state = loadState(context).put(
                "location",
                JSONObject()
                    .put("intervalMs", options.intervalMs)
                    .put("minDistanceM", options.minDistanceM)
                    .put("accuracy", options.accuracy)
                    .put("background", options.background)
                    .put("uploadUrl", options.uploadUrl ?: JSONObject.NULL)
                    .put("headers", options.headers)
            )
            writeState(context, state)
            ContextCompat.startForegroundService(
                context,
                Intent(context, AppMintBackgroundService::class.java)
                    .setAction(if (serviceRunning) ACTION_UPDATE else ACTION_START)
            )
        }

        fun clearLocation(context: Context): Boolean {
            val state = loadState(context)
            if (!state.has("location")) return false
            state.remove("location")
            writeState(context, state)
            // No service start when none is running, since removing location alone needs nothing
            // new to run.
            if (serviceRunning) {
                context.startService(
                    Intent(context, AppMintBackgroundService::class.java).setAction(ACTION_UPDATE)
                )
            }
            return true
        }
    }

    companion object {
        const val ACTION_START = "com.dorletec.template.BG_START"
        const val ACTION_STOP = "com.dorletec.template.BG_STOP"
        const val ACTION_RESTORE = "com.dorletec.template.BG_RESTORE"
        const val ACTION_UPDATE = "com.dorletec.template.BG_UPDATE"

        private const val ID = 0x4b45
        private const val CONTENT_REQUEST = 0x6b67
        private const val STOP_REQUEST = 0x6b68

        @Volatile
        var serviceRunning = false

        /** True while a keep-alive notification is configured. */
        @Volatile
        var keepAlive = false

        /**
         * Maps the declared `android:foregroundServiceType` names to the flags
         * `startForeground` accepts. Unknown names map to no flag.
         */
        fun foregroundTypeFlags(types: List<String>): Int {
            // Before Android 10 startForeground takes no type, so 0 is passed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return 0
            var flags = 0
            for (type in types) {
                flags = flags or when (type) {
                    "mediaPlayback" -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    "specialUse" -> ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    "dataSync" -> ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    "location" -> ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                    else -> 0
                }
            }
            return flags
        }
    }
}
