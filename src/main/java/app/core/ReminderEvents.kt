package app.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * What happened to reminders and alarms without the page asking ("missed", "error", a stopped ring):
 * kept in a bounded log and delivered to the page as `appmint:reminder` / `onAppMintReminder`
 * (queued by [PageEvents] while no page is open).
 */
object ReminderEvents {

    private const val MAX_KEPT = 50

    /** Logs and dispatches `{id, type, source, at, …detail}`. */
    fun record(context: Context, id: String, type: String, source: String, detail: JSONObject) {
        // Parsed into a fresh object so the caller's detail stays unchanged; any id, type, source
        // or at keys in it are overwritten.
        val event = JSONObject(detail.toString())
            .put("id", id).put("type", type).put("source", source).put("at", System.currentTimeMillis())
        val prefs = context.getSharedPreferences("appmint_reminder_events", Context.MODE_PRIVATE)
        // The read, append and write of the log happen under one lock, so two records in this
        // process cannot drop each other's entry.
        synchronized(this) {
            val log = try {
                JSONArray(prefs.getString("log", "[]") ?: "[]")
            } catch (_: Exception) {
                JSONArray()
            }
            log.put(event)
            // Oldest out first: with MAX_KEPT 50, the 51st event removes index 0.
            while (log.length() > MAX_KEPT) log.remove(0)
            prefs.edit().putString("log", log.toString()).apply()
        }
        PageEvents.dispatch(context, "appmint:reminder", "onAppMintReminder", event)
    }
}
