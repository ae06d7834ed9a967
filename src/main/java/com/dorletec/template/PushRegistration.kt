package com.dorletec.template

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

object PushRegistration {
    @Volatile
    @JvmField
    var profileThread: Thread? = null

    @JvmField
    val tokenPattern = Regex("^[\\w@.:+\\-]{1,128}$")

    @JvmField
    val tagKeyPattern = Regex("^[A-Za-z0-9_]{1,32}$")

    // Falls back to the app's broadcast topic (used when the device could not be registered directly).
    @JvmStatic
    fun joinTopic(context: Context) {
        // Clearing the flag first lets a later leaveTopic unsubscribe again after this fallback.
        context.getSharedPreferences(REG_PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LEFT, false).apply()
        try {
            val messaging = FirebaseMessaging.getInstance()
            val topic = AppMintMessagingService.AppIdSanitizer.sanitizeAppName(context.packageName)
            messaging.subscribeToTopic(topic)
                .addOnCompleteListener { task -> if (!task.isSuccessful) logRegistrationFailure(task.exception) }
        } catch (e: Exception) {
            Log.w(TAG, "push subscribe failed: ${e.message}")
        }
    }

    // Leaves the broadcast topic once the device is registered directly; remembered so it happens only once.
    @JvmStatic
    fun leaveTopic(context: Context) {
        val reg = context.getSharedPreferences(REG_PREFS, Context.MODE_PRIVATE)
        if (reg.getBoolean(KEY_LEFT, false)) return
        val messaging = FirebaseMessaging.getInstance()
        val topic = AppMintMessagingService.AppIdSanitizer.sanitizeAppName(context.packageName)
        messaging.unsubscribeFromTopic(topic)
            .addOnCompleteListener { task -> if (task.isSuccessful) reg.edit().putBoolean(KEY_LEFT, true).apply() }
    }

    // Logs a failed registration with its whole cause chain; a device that hit the
    // FCM registration cap gets its own explanation.
    @JvmStatic
    fun logRegistrationFailure(e: Exception?) {
        // Walks e, its cause, and so on. A null e yields an empty string.
        val causes = generateSequence<Throwable>(e) { it.cause }
            .map { "${it.javaClass.simpleName}: ${it.message}" }
            .joinToString(" / ")
        // The cap shows up only in a cause message, so the whole joined chain is searched.
        if (causes.contains("TOO_MANY_REGISTRATIONS")) {
            Log.w(TAG, "push registration refused: this DEVICE hit Android's FCM registration cap (~100 apps). Push cannot arrive here until slots free up \u2014 uninstall test apps, or clear a test app's DATA (a reboot does not help). Nothing is wrong with this app or its server; it retries on every launch.")
            return
        }
        Log.w(TAG, "push registration failed: $causes")
    }

    // Posts the device profile; returns the HTTP status, or 0 when the request failed.
    @JvmStatic
    fun postDeviceProfile(body: JSONObject): Int = try {
        val connection = URL("https://push.example/push/device").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.doOutput = true
        connection.setRequestProperty("content-type", "application/json")
        // Writing the body and then reading responseCode sends the request. Any I/O failure
        // becomes 0; the connection is released either way.
        try {
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Log.w(TAG, "push address deferred: " + e.javaClass.simpleName)
        0
    }

    // Posts the device profile to the push host unless the same profile was sent
    // within the last day. On success the broadcast topic is left; on failure the
    // device falls back to it.
    @Synchronized
    @Throws(JSONException::class)
    fun registerProfile(context: Context, token: String, force: Boolean) {
        val reg = context.getSharedPreferences(REG_PREFS, Context.MODE_PRIVATE)
        val notifEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (_: Exception) { "" }
        val userId = reg.getString(KEY_USER, "").orEmpty()
        val tagsJson = reg.getString(KEY_TAGS, "{}") ?: "{}"
        val language = Locale.getDefault().language ?: ""
        // Offset in minutes, including daylight saving now in effect. For example, UTC+5:30 gives
        // 19800000 / 60000 = 330.
        val tzOff = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 // minutes
        // Any change in token, permission, version, user, tags, language or offset changes this
        // string and forces a new post.
        val profile = listOf(token, notifEnabled, versionName, userId, tagsJson, language, tzOff)
            .joinToString("|")
        // Re-register only when the profile changed, a day has passed or it is forced.
        val day = 24 * 60 * 60 * 1000L
        // Skips the post only when nothing is forced, the profile is unchanged and the last
        // success is under 24h old. Even then the topic is left, in case an earlier leave failed.
        if (!force && profile == reg.getString(KEY_PROFILE, null) &&
            System.currentTimeMillis() - reg.getLong(KEY_AT, 0L) < day) {
            leaveTopic(context)
            return
        }
        // Anonymous per-install id, kept in the stats prefs.
        val stats = context.getSharedPreferences(STATS_PREFS, Context.MODE_PRIVATE)
        // Created once and reused for every later post from this install.
        val installId = stats.getString(KEY_IID, null) ?: run {
            val fresh = java.util.UUID.randomUUID().toString()
            stats.edit().putString(KEY_IID, fresh).apply()
            fresh
        }
        val body = org.json.JSONObject().apply {
            put("package", context.packageName)
            put("iid", installId)
            put("token", token)
            put("sdk", Build.VERSION.SDK_INT)
            put("appVersion", versionName)
            put("notif", notifEnabled)
            put("user", userId)
            // Throws JSONException if the stored tags are not valid JSON. That is why this method
            // declares it.
            put("tags", org.json.JSONObject(tagsJson))
            put("lang", language)
            put("tzOff", tzOff)
        }
        val code = postDeviceProfile(body)
        if (code == HttpURLConnection.HTTP_OK) {
            // Remember the profile we sent and when, for the day cap above.
            reg.edit()
                .putString(KEY_PROFILE, profile)
                .putLong(KEY_AT, System.currentTimeMillis())
                .apply()
            Log.w(TAG, "push address registered")
            leaveTopic(context)
        } else {
            // Forget the profile so the next attempt registers again.
            Log.w(TAG, "push address not registered (http $code)")
            // Dropping the profile means the next call cannot take the unchanged-profile shortcut.
            reg.edit().remove(KEY_PROFILE).apply()
            joinTopic(context)
        }
    }

    private const val TAG = "AppMintPush"
    private const val REG_PREFS = "amp_push_reg"
    private const val STATS_PREFS = "amp_push_stats"
    private const val KEY_IID = "iid"
    private const val KEY_PROFILE = "profile"
    private const val KEY_AT = "at"
    private const val KEY_USER = "user"
    private const val KEY_TAGS = "tags"
    private const val KEY_LEFT = "left_topic"

    // Tags stored for this device, or an empty map if they cannot be read.
    @JvmStatic
    fun loadTags(context: Context): Map<String, String> = try {
        val stored = org.json.JSONObject(
            context.applicationContext.getSharedPreferences(REG_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_TAGS, "{}") ?: "{}"
        )
        buildMap { for (k in stored.keys()) put(k, stored.optString(k)) }
    } catch (_: Exception) { emptyMap() }

    // Validates keys and value lengths before storing; an empty value removes
    // the tag. Caps at 50 tags.
    fun mergeTags(context: Context, newTags: Map<String, String>): Boolean {
        val merged = loadTags(context).toMutableMap()
        for ((k, v) in newTags) {
            // One bad key or value over 128 characters rejects the whole batch, and nothing is
            // stored.
            if (!tagKeyPattern.matches(k) || v.length > 128) return false
            if (v.isEmpty()) merged.remove(k) else merged[k] = v
        }
        // The limit is checked after removals, so a batch that deletes tags can bring the count
        // back under 50.
        if (merged.size > 50) return false
        context.applicationContext
            .getSharedPreferences(REG_PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_TAGS, org.json.JSONObject(merged).toString()).apply()
        syncProfileAsync(context) // re-register with the new tags now
        return true
    }

    // Starts a background profile registration unless one is already running.
    fun syncProfileAsync(context: Context) {
        // The application context is captured so the thread does not hold on to a short-lived
        // context.
        val app = context.applicationContext
        // Lock on the object so two callers cannot both start a thread. A finished thread is
        // replaced.
        synchronized(this) {
            val running = profileThread
            if (running == null || !running.isAlive) {
                val thread = Thread({
                    try {
                        // Tasks.await blocks until the token arrives, which is why this runs on
                        // its own thread.
                        registerProfile(app, Tasks.await(FirebaseMessaging.getInstance().token), false)
                    } catch (e: Exception) {
                        logRegistrationFailure(e)
                    }
                }, "push-profile")
                thread.start()
                profileThread = thread
            }
        }
    }
}
