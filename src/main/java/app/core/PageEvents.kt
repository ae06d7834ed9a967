package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Delivers native events to the web page: `window` gets the DOM event `event` and
 * `window[callback]` is called with the detail. The live page registers itself as [sink];
 * without one, events wait in a queue that [flush] hands to the page once it has loaded.
 */
object PageEvents {

    /** Runs (event, callback, detail JSON) in the live page; always called on the main thread. */
    fun interface Sink {
        fun deliver(event: String, callback: String, detailJson: String)
    }

    /** Set by the main activity while its page is loaded, null otherwise. */
    @JvmField
    @Volatile
    var sink: Sink? = null

    private const val MAX_QUEUED = 100

    private fun prefs(context: Context) =
        context.getSharedPreferences("appmint_page_events", Context.MODE_PRIVATE)

    @JvmStatic
    fun dispatch(context: Context, event: String, callback: String, detail: JSONObject) {
        val target = sink ?: return enqueue(context, event, callback, detail)
        val json = detail.toString()
        Handler(Looper.getMainLooper()).post { target.deliver(event, callback, json) }
    }

    /** Queues the event for the next page; the oldest are dropped beyond [MAX_QUEUED]. */
    @JvmStatic
    fun enqueue(context: Context, event: String, callback: String, detail: JSONObject) {
        synchronized(this) {
            val queue = load(context)
            queue.put(
                JSONObject().put("event", event).put("callback", callback)
                    .put("detail", detail).put("at", System.currentTimeMillis())
            )
            while (queue.length() > MAX_QUEUED) queue.remove(0)
            prefs(context).edit().putString("queue", queue.toString()).commit()
        }
    }

    /** Hands every queued event to [sink] (in order) and empties the queue; no-op without a sink. */
    @JvmStatic
    fun flush(context: Context) {
        val target = sink ?: return
        val queue = synchronized(this) {
            load(context).also { prefs(context).edit().remove("queue").commit() }
        }
        Handler(Looper.getMainLooper()).post {
            for (i in 0 until queue.length()) {
                val entry = queue.optJSONObject(i) ?: continue
                target.deliver(
                    entry.optString("event"),
                    entry.optString("callback"),
                    (entry.optJSONObject("detail") ?: JSONObject()).toString()
                )
            }
        }
    }

    private fun load(context: Context): JSONArray =
        try {
            JSONArray(prefs(context).getString("queue", "[]") ?: "[]")
        } catch (_: Exception) {
            JSONArray()
        }
}
