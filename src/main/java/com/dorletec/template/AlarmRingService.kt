/*
 * Rings one reminder at a time. onStartCommand dispatches ring, snooze and dismiss intents. ring
 * stores the reminder's title, body and options, raises a foreground card and starts a looping
 * MediaPlayer. finish tears both down and records the outcome through ReminderEvents. The
 * companion's ringingId and running connect outside callers to the live instance, and stop posts
 * onto that instance's main-thread handler, so app stops, the ten-minute timeout and notification
 * taps all end the ring on the main thread.
 */
package com.dorletec.template

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import app.core.ReminderEvents
import app.core.ReminderNotifier
import org.json.JSONObject

/**
 * Rings an alarm-clock reminder: a foreground service that loops the alarm's sound (its bundled
 * `sound`, else the system's default alarm) under a full-screen notification with Snooze and
 * Dismiss, until dismissed, snoozed or ten minutes have passed.
 */
class AlarmRingService : Service() {

    /**
     * Carries the missed-ring timeout and the stops posted by stop;
     * removeCallbacksAndMessages(null) drops both.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var title = ""
    private var body = ""
    private var options = JSONObject()

    /** The reminder events name: the snoozed reminder for a snooze, else the ringing one. */
    private val origin get() = options.optString("snoozeOf").ifBlank { ringingId ?: "" }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Set on every start, so stop can reach this instance even when the intent needs no ring.
        running = this
        when (intent?.action) {
            ACTION_RING -> ring(intent)
            // Snooze and Dismiss act only while something rings; a button tapped after the ring
            // ended just stops the service. Example: snoozing "wake" schedules "wake#snooze" with
            // snoozeOf "wake"; snoozing that one again still gives origin "wake", so the id stays
            // "wake#snooze" instead of growing.
            ACTION_SNOOZE -> if (ringingId != null) {
                // The snooze is the "<id>#snooze" sibling of the reminder it snoozes.
                ReminderScheduler.scheduleReminder(
                    this, "$origin#snooze", title, body, System.currentTimeMillis() + SNOOZE_MS, "none",
                    JSONObject(options.toString()).put("snoozeOf", origin).toString(), null
                )
                // Comes after scheduling, because finish clears ringingId, which origin falls back
                // to.
                finish("snooze", "notification")
            } else stopSelf()
            ACTION_DISMISS -> if (ringingId != null) finish("dismiss", "notification") else stopSelf()
            else -> if (ringingId == null) stopSelf()
        }
        // Not sticky: after the system kills the service, it does not recreate it.
        return START_NOT_STICKY
    }

    private fun ring(intent: Intent) {
        val id = intent.getStringExtra("alarm_id") ?: ""
        title = intent.getStringExtra("alarm_title") ?: ""
        body = intent.getStringExtra("alarm_body") ?: ""
        // Unparseable options become an empty object, so sound and snoozeOf take their defaults.
        options = try {
            JSONObject(intent.getStringExtra("alarm_options") ?: "{}")
        } catch (_: Exception) {
            JSONObject()
        }
        // A new ring during a ring releases the old player before ringingId switches to the new
        // reminder.
        stopSound()
        ringingId = id
        // The notification stays silent: this service plays the sound.
        val card = JSONObject().put("title", title).put("body", body).put("bigText", body)
            .put("channel", "alarm").put("sound", "silent").put("fullScreenIntent", true)
            .put("launchExtraName", "appmint_reminder_id").put("launchExtraValue", origin)
        // Keyed by this ring's own id, while the launch extra carries origin, so a snooze ring
        // hands over the original reminder's id.
        val notification = ReminderNotifier.builder(this, card, id)
            .setOngoing(true)
            .setAutoCancel(false)
            .addAction(0, "Snooze", action(ACTION_SNOOZE))
            .addAction(0, "Dismiss", action(ACTION_DISMISS))
            .build()
        // Raised before any sound setup, so the card and its buttons stay up even when the player
        // fails.
        startForeground(NOTIFICATION_ID, notification)

        val sound = options.optString("sound")
        if (sound != "silent") {
            // Only a bundled sound name is staged; a blank, unknown or unstaged name falls back to
            // the default alarm, then the default ringtone.
            val uri = (if (sound.isNotBlank() && SoundResources.isAsset(sound)) SoundResources.stage(this, sound) else null)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            try {
                player = MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                    )
                    // Keeps the CPU running while the alarm plays with the screen off.
                    setWakeMode(this@AlarmRingService, PowerManager.PARTIAL_WAKE_LOCK)
                    setDataSource(this@AlarmRingService, uri)
                    isLooping = true
                    // A synchronous prepare, so a bad source fails here and lands in the catch.
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                // The full-screen card still shows; only the sound is lost.
                Log.e("AlarmRingService", "alarm sound failed for '$id'", e)
            }
        }
        // Drops any earlier ring's timeout, so this ring gets the full RING_MS of ten minutes.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ finish("missed", "system") }, RING_MS)
    }

    /**
     * The action name's hash is the request code, so Snooze and Dismiss get separate
     * PendingIntents instead of one replacing the other.
     */
    private fun action(name: String): PendingIntent = PendingIntent.getService(
        this, name.hashCode(), Intent(this, AlarmRingService::class.java).setAction(name),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** Ends the ring and reports why ("dismiss", "snooze", "missed" after the ring timed out). */
    private fun finish(reason: String, source: String) {
        // Read before ringingId is cleared, since origin falls back to it.
        val id = origin
        handler.removeCallbacksAndMessages(null)
        stopSound()
        ringingId = null
        // Removes the card together with the foreground state.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
        ReminderEvents.record(this, id, reason, source, JSONObject())
    }

    private fun stopSound() {
        player?.release()
        player = null
    }

    /**
     * Covers the system stopping the service without finish: the sound and ringingId are cleared,
     * but no event is recorded.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        stopSound()
        ringingId = null
        if (running === this) running = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_RING = "com.dorletec.template.ALARM_RING"
        const val ACTION_SNOOZE = "com.dorletec.template.ALARM_SNOOZE"
        const val ACTION_DISMISS = "com.dorletec.template.ALARM_DISMISS"
        /**
         * A fixed id, so each new ring replaces the previous card.
         */
        private const val NOTIFICATION_ID = 4311
        /**
         * 600,000 ms is ten minutes until the snooze copy rings.
         */
        private const val SNOOZE_MS = 600_000L
        private const val RING_MS = 600_000L

        /** The id of the reminder ringing now, null when silent. */
        @JvmField
        @Volatile
        var ringingId: String? = null

        @Volatile
        private var running: AlarmRingService? = null

        /**
         * Stops the ring of [id], or any ring for an empty id, reporting [reason]. [flags] is
         * reserved (callers pass 0).
         */
        fun stop(flags: Int, id: String, reason: String) {
            // With no live service nothing rings, so the call returns without effect.
            val service = running ?: return
            service.handler.post {
                // Checked on the main thread, because the ring may have ended since stop was
                // called; an empty id matches whatever rings.
                if (ringingId != null && (id.isEmpty() || id == ringingId)) service.finish(reason, "app")
            }
        }

        /** "ready" when an alarm can ring and show full screen, else why it cannot. */
        fun capability(context: Context): String {
            // getServiceInfo throws NameNotFoundException when the manifest lacks the service.
            try {
                context.packageManager.getServiceInfo(ComponentName(context, AlarmRingService::class.java), 0)
            } catch (_: PackageManager.NameNotFoundException) {
                return "ring service not declared in this build"
            }
            // The first failing check is the answer. For example, on Android 14 with both
            // notifications and full-screen off, the result is "notifications are off".
            return when {
                !NotificationManagerCompat.from(context).areNotificationsEnabled() -> "notifications are off"
                // canScheduleExactAlarms exists from Android 12; older versions skip this check.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    !(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms() ->
                    "exact alarms are off"
                // canUseFullScreenIntent exists from Android 14; older versions skip this check.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    !(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).canUseFullScreenIntent() ->
                    "full-screen alarms are off"
                else -> "ready"
            }
        }
    }
}
