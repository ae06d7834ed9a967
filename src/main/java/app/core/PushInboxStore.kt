package app.core

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * The push inbox (prefs "appwright_push_inbox", key "messages": a JSON array, newest first) and
 * the hand-off of push events to the live page. The object itself is the inbox lock.
 */
object PushInboxStore {
    private val inappEvents = ArrayList<JSONObject>()

    /** Set by the activity while a page is live; receives each event as a JSON string. Queued in-app events are delivered when it is set. */
    @Volatile var notifyCallback: ((String) -> Unit)? = null
        set(value) {
            field = value
            if (value != null) deliverInapp()
        }

    fun load(ctx: Context): JSONArray = try {
        JSONArray(prefs(ctx).getString("messages", null) ?: "[]")
    } catch (e: Exception) {
        JSONArray()
    }

    fun save(ctx: Context, messages: JSONArray) {
        prefs(ctx).edit().putString("messages", messages.toString()).apply()
    }

    /** Marks the inbox entry of push `id` as read. */
    fun markOpened(ctx: Context, id: String) = synchronized(this) {
        val messages = load(ctx)
        for (i in 0 until messages.length()) {
            val entry = messages.optJSONObject(i) ?: continue
            if (entry.optString("id") == id) entry.put("read", true)
        }
        save(ctx, messages)
    }

    fun notifyPage(msg: JSONObject) {
        try {
            notifyCallback?.invoke(msg.toString())
        } catch (e: Exception) {
            Log.w("PushInboxStore", "page notify failed: ${e.message}")
        }
    }

    /** Queues an in-app "opened"/"dismissed" event (the last 50 are kept) and delivers the queue when a page is live. */
    fun appendInapp(event: JSONObject) {
        synchronized(inappEvents) {
            inappEvents.add(event)
            if (inappEvents.size > 50) inappEvents.removeAt(0)
        }
        deliverInapp()
    }

    private fun deliverInapp() {
        if (notifyCallback == null) return
        val events = synchronized(inappEvents) { ArrayList(inappEvents).also { inappEvents.clear() } }
        for (event in events) notifyPage(event)
    }

    private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences("appwright_push_inbox", Context.MODE_PRIVATE)
}
