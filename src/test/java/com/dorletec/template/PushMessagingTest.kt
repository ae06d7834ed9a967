/*
 * Drives the push messaging service directly with data-only RemoteMessages. It checks what lands
 * in the notification manager shadow, the push inbox, per-push counters in a stats preferences
 * file, and events passed to the inbox notify callback. setUp starts a loopback HttpServer that
 * records device registration posts and serves a generated PNG. route() then redirects https
 * requests for the test host to that server, so image downloads and registration posts reach it.
 * Cards are looked up by push-id tag under notification id 4207, and group summaries under 4208.
 * The static callback and presenter activity are reset around each test because they outlive a
 * service instance.
 */
package com.dorletec.template

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.PendingIntentFactory
import app.core.PushInboxStore
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.*
import org.json.JSONArray
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** AppMintMessagingService receives, revokes and registers. */
@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(NotificationManager::class.java)!!
    /**
     * page receives the events the inbox store reports. posts holds each registration body the
     * server received. status is the code the registration endpoint answers with.
     */
    private val page = ArrayList<JSONObject>()
    private val posts = ArrayList<JSONObject>()
    private var status = 200
    private lateinit var server: HttpServer
    private lateinit var service: AppMintMessagingService

    @Before fun setUp() {
        // Without this grant, notifications would not be posted on API levels that require the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/push/device") { ex ->
            synchronized(posts) { posts.add(JSONObject(String(ex.requestBody.readBytes()))) }
            ex.sendResponseHeaders(status, -1); ex.close()
        }
        server.createContext("/img.png") { ex ->
            val png = ByteArrayOutputStream().also {
                // A 400x200 image of BufferedImage.TYPE_INT_RGB (type 1), encoded as PNG for each
                // request.
                javax.imageio.ImageIO.write(java.awt.image.BufferedImage(400, 200, 1), "png", it) }.toByteArray()
            ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.write(png); ex.close()
        }
        server.start()
        route(server.address.port)
        PushInboxStore.notifyCallback = { page.add(JSONObject(it)) }
        // Clears any activity an earlier test left, so no in-app overlay can be shown and received
        // events report presented false.
        PushPresenter.activityRef = null
        service = Robolectric.setupService(AppMintMessagingService::class.java)
    }

    @After fun tearDown() {
        PushInboxStore.notifyCallback = null
        server.stop(0)
    }

    /**
     * Builds a data-only message from sender "app" and hands it straight to the service.
     */
    private fun deliver(vararg kv: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*kv)).build())

    private fun card(tag: String): Notification? = shadowOf(nm).getNotification(tag, 4207)
    /**
     * Counter keys are the push id joined to the event name with a pipe, optionally followed by a
     * button index.
     */
    private fun stats(key: String) = app.getSharedPreferences("amp_push_stats", 0).getInt(key, 0)
    private fun inbox() = PushInboxStore.load(app)

    @Test fun postsEachTemplateWithGroupSummaryAndInboxEntry() {
        val styles = mapOf("standard" to "BigTextStyle", "image" to "DecoratedCustomViewStyle",
            "banner" to "DecoratedCustomViewStyle", "promo" to "DecoratedCustomViewStyle", "inbox" to "InboxStyle",
            "countdown" to "DecoratedCustomViewStyle", "progress" to "BigTextStyle", "minimal" to null)
        // Each template gets the same full data set. Each must still choose its own notification
        // style (none for minimal), channel and buttons.
        for ((t, style) in styles) {
            deliver("amp_type" to "show", "amp_id" to "p-$t", "amp_template" to t, "amp_title" to "T $t",
                "amp_body" to "Body", "amp_link" to "https://site.example/x", "amp_group" to "g1",
                "amp_btn1_text" to "Yes", "amp_btn1_link" to "https://site.example/y", "amp_btn2_text" to "No",
                "amp_lines" to "one\ntwo", "amp_progress" to "40",
                "amp_countdown" to (System.currentTimeMillis() + 3_600_000).toString())
            val n = card("p-$t")!!
            assertEquals("T $t", n.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            // EXTRA_TEMPLATE holds the style's class name, for example
            // android.app.Notification$BigTextStyle. It is null when no style is set.
            assertEquals(style?.let { "android.app.Notification$$it" }, n.extras.getString(Notification.EXTRA_TEMPLATE))
            // Minimal goes to the quiet, silent channel; every other template uses the default
            // push channel.
            assertEquals(if (t == "minimal") "appwright_push_quiet_nosound" else "appwright_push", n.channelId)
            // Promo shows only the second button; every other template shows both.
            assertEquals(if (t == "promo") listOf("No") else listOf("Yes", "No"), n.actions.map { it.title.toString() })
            assertEquals("g1", n.group)
            // The newest inbox entry sits at index 0, so it always belongs to the push just
            // delivered.
            assertEquals(t, inbox().getJSONObject(0).getString("template"))
            assertEquals(1, stats("p-$t|received"))
        }
        assertEquals(40, card("p-progress")!!.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals(2, card("p-inbox")!!.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        // The countdown card times out when the deadline passes. The deadline is an hour ahead,
        // about 3,600,000 ms, and the 10 s margin allows for time spent in the loop.
        assertTrue(card("p-countdown")!!.timeoutAfter in 3_590_000..3_600_000)
        // The second button's intent carries push id, the push's own link (it has none) and index 1.
        val tap = shadowOf(card("p-standard")!!.actions[1].actionIntent).savedIntent
        assertEquals("p-standard", tap.getStringExtra(PendingIntentFactory.EXTRA_PUSH_ID))
        assertEquals("https://site.example/x", tap.getStringExtra(PendingIntentFactory.EXTRA_PUSH_LINK))
        assertEquals(1, tap.getIntExtra(PendingIntentFactory.EXTRA_PUSH_BUTTON, -1))
        // The group summary is tagged "g:" plus the group name.
        val summary = shadowOf(nm).getNotification("g:g1", 4208)!!
        assertTrue(summary.flags and Notification.FLAG_GROUP_SUMMARY != 0)
        // mapOf keeps insertion order, so the last event belongs to minimal. presented is false
        // because no activity is set.
        val received = page.last()
        assertEquals("received", received.getString("type"))
        assertEquals("p-minimal", received.getJSONObject("message").getString("id"))
        assertFalse(received.getBoolean("presented"))
    }

    @Test fun routesNonAmpToCapacitorAndCountsBlocked() {
        // lastMessage and loaded are private statics of the Capacitor plugin, so they are reached
        // by reflection.
        val field = PushNotificationsPlugin::class.java.getDeclaredField("lastMessage").apply { isAccessible = true }
        // No plug-in loaded: an activity an earlier test left undestroyed must not receive it.
        PushNotificationsPlugin::class.java.getDeclaredField("loaded").apply { isAccessible = true }.set(null, null)
        val plain = RemoteMessage.Builder("app").setData(mapOf("title" to "hi")).build()
        // A message without amp_ keys is passed to the plugin as its last message, and no card is
        // posted.
        service.onMessageReceived(plain)
        assertTrue(field.get(null) === plain)
        field.set(null, null)
        assertEquals(0, shadowOf(nm).size())
        // With notifications disabled the push still counts as received, and is also counted as
        // blocked.
        shadowOf(nm).setNotificationsEnabled(false)
        deliver("amp_type" to "show", "amp_id" to "b1", "amp_title" to "T")
        assertEquals(1, stats("b1|received"))
        assertEquals(1, stats("b1|blocked"))
    }

    @Test fun dedupKeepsTheLast60DispatchIds() {
        val show = arrayOf("amp_type" to "show", "amp_id" to "d", "amp_title" to "T")
        // The same dispatch id delivered twice counts only once.
        deliver(*show, "amp_dispatch" to "x")
        deliver(*show, "amp_dispatch" to "x")
        assertEquals(1, stats("d|received"))
        deliver(*show)
        deliver(*show)
        assertEquals(3, stats("d|received")) // no dispatch id: never de-duplicated
        val prefs = app.getSharedPreferences("amp_push_reg", 0)
        // The seen list in the registration preferences is a comma-separated window of dispatch
        // ids, filled here to 60 entries.
        prefs.edit().putString("seen", (1..60).joinToString(",") { "s$it" }).commit()
        deliver(*show, "amp_dispatch" to "s61") // pushes s1 out of the window
        deliver(*show, "amp_dispatch" to "s1")
        deliver(*show, "amp_dispatch" to "s3")
        // Trace: the count is 3 before s61. s61 is new, so it becomes 4 and evicts s1. s1 is then
        // new again, so it becomes 5. s3 is still in the window and is dropped.
        assertEquals(5, stats("d|received"))
    }

    @Test fun inboxCollapsesAndCapsAt50() {
        // A full inbox of 50 entries, where only o5 carries collapse key "k".
        PushInboxStore.save(app, JSONArray((1..50).map { JSONObject().put("id", "o$it").put("collapse", if (it == 5) "k" else "") }))
        // The new push replaces o5 and goes to the front. Because the collapsed entry frees a
        // slot, o50 survives and the size stays 50.
        deliver("amp_type" to "show", "amp_id" to "n1", "amp_title" to "T", "amp_collapse" to "k")
        val ids = (0 until inbox().length()).map { inbox().getJSONObject(it).getString("id") }
        assertEquals(50, ids.size)
        assertEquals("n1", ids[0])
        assertFalse("o5" in ids)
        assertTrue("o50" in ids)
        // A push-only surface posts a card but adds no inbox entry.
        deliver("amp_type" to "show", "amp_id" to "n2", "amp_title" to "T", "amp_surface" to "push")
        assertEquals("n1", inbox().getJSONObject(0).getString("id")) // push-only is not stored
        assertEquals(50, inbox().length())
        // A collapse key replaces the push id as the card tag, prefixed with "c:".
        assertTrue(card("c:k") != null)
    }

    @Test fun channelFollowsSoundAndPriority() {
        // Sound "0" selects the silent channel with high importance. Priority "quiet" selects the
        // quiet channel with default importance. Sound "1" stays on the default high-importance
        // channel.
        for ((kv, ch) in listOf(("amp_sound" to "0") to "appwright_push_nosound", ("amp_priority" to "quiet") to
                "appwright_push_quiet", ("amp_sound" to "1") to "appwright_push")) {
            deliver("amp_type" to "show", "amp_id" to ch, "amp_title" to "T", kv)
            assertEquals(ch, card(ch)!!.channelId)
            assertEquals(if (kv.first == "amp_priority") NotificationManager.IMPORTANCE_DEFAULT
                else NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(ch)!!.importance)
        }
    }

    @Test fun bigLayoutFitsTextAndArtIn232dp() {
        // Scale 1: 2x14 + 3x14+2 + 128+8 = 208. Scale 3: body lines give way first, 2x42 + 42+2 + 96+8 = 232.
        for ((scale, want) in listOf(1f to Triple(R.id.amp_image_l, 2, 3), 3f to Triple(R.id.amp_image_m, 2, 1))) {
            RuntimeEnvironment.setFontScale(scale)
            // The service is rebuilt so it picks up the new font scale.
            service = Robolectric.setupService(AppMintMessagingService::class.java)
            deliver("amp_type" to "show", "amp_id" to "f$scale", "amp_template" to "image", "amp_title" to "Title",
                "amp_body" to "Body text", "amp_image" to "https://push.example/img.png",
                "amp_icon" to "https://push.example/img.png")
            // The big view is inflated into a throwaway parent so its views can be inspected.
            val big = card("f$scale")!!.bigContentView.apply(app, FrameLayout(app))
            assertEquals(View.VISIBLE, big.findViewById<View>(want.first)!!.visibility)
            assertEquals(View.VISIBLE, big.findViewById<View>(R.id.amp_avatar)!!.visibility)
            assertEquals(want.second, big.findViewById<TextView>(R.id.amp_title)!!.maxLines)
            assertEquals(want.third, big.findViewById<TextView>(R.id.amp_body)!!.maxLines)
        }
        // Restores the scale so later tests lay out at 1.
        RuntimeEnvironment.setFontScale(1f)
    }

    @Test fun cancelRemovesCardSummaryPendingAndInboxEntry() {
        deliver("amp_type" to "show", "amp_id" to "c1", "amp_title" to "T", "amp_group" to "g")
        // An in-app modal with no activity to show it is saved as the pending push in the
        // presenter preferences.
        deliver("amp_type" to "show", "amp_id" to "c2", "amp_title" to "T", "amp_surface" to "inapp", "amp_inapp" to "modal")
        val presenter = app.getSharedPreferences("appmint_push_presenter", 0)
        assertEquals("c2", JSONObject(presenter.getString("pending", null)!!).getString("amp_id"))
        // Cancelling c1 removes its card and the g:g summary, since c1 was the only card in that
        // group.
        deliver("amp_type" to "cancel", "amp_id" to "c1")
        assertNull(card("c1"))
        assertNull(shadowOf(nm).getNotification("g:g", 4208))
        assertEquals(listOf("c2"), (0 until inbox().length()).map { inbox().getJSONObject(it).getString("id") })
        // The pending entry belongs to c2, so cancelling c1 leaves it alone.
        assertTrue(presenter.contains("pending"))
        deliver("amp_type" to "cancel", "amp_id" to "c2")
        assertFalse(presenter.contains("pending"))
        assertEquals(0, inbox().length())
        // Each cancel reports a revoked event, in delivery order.
        assertEquals(listOf("c1", "c2"), page.filter { it.getString("type") == "revoked" }.map { it.getString("id") })
    }

    @Test fun newTokenRegistersProfileOncePerDayAndFallsBackToTopic() {
        val topic = "app_" + app.packageName.replace('.', '_')
        fun topics() = app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", emptySet())!!
        // While the server answers 500, the token is still posted, and the device falls back to
        // subscribing to a package-derived topic. The subscription is read back from the messaging
        // preferences.
        status = 500
        service.onNewToken("tok-1")
        assertEquals("tok-1", posts.single().getString("token"))
        assertTrue(topic in topics())
        // A successful post removes the fallback topic and includes the package name.
        status = 200
        service.onNewToken("tok-1")
        assertEquals(app.packageName, posts.last().getString("package"))
        assertFalse(topic in topics())
        PushRegistration.registerProfile(app, "tok-1", false) // same profile within 24 h: no post
        assertEquals(2, posts.size)
        // Backdating the stored time by 24 h plus 1 ms makes the same profile post again.
        app.getSharedPreferences("amp_push_reg", 0).edit().putLong("at", System.currentTimeMillis() - 86_400_001).commit()
        PushRegistration.registerProfile(app, "tok-1", false)
        assertEquals(3, posts.size)
        // Tags: one bad key or over-long value rejects the batch; a good batch re-registers with them.
        assertFalse(PushRegistration.mergeTags(app, mapOf("ok" to "1", "bad key" to "2")))
        assertFalse(PushRegistration.mergeTags(app, mapOf("ok" to "x".repeat(129))))
        assertTrue(PushRegistration.loadTags(app).isEmpty())
        assertTrue(PushRegistration.mergeTags(app, mapOf("plan" to "pro")))
        // The re-registration after a successful merge runs on profileThread, so the test waits up
        // to 10 s for it to finish.
        PushRegistration.profileThread!!.join(10_000)
        assertEquals("pro", posts.last().getJSONObject("tags").getString("plan"))
    }

    companion object {
        /** Routes https://push.example/ to the local server; the factory is installed once per JVM. */
        fun route(port: Int) {
            // The factory can be installed only once per JVM. So the port is stored on every call
            // and read each time a connection opens.
            System.setProperty("push.example.port", port.toString())
            if (System.getProperty("push.example.routed") != null) return
            System.setProperty("push.example.routed", "1")
            val base = URL("https://push.example/") // keeps the default https handler for other hosts
            try {
                // setURLStreamHandlerFactory throws an Error if a factory is already set.
                URL.setURLStreamHandlerFactory { p ->
                    if (p != "https") null else object : URLStreamHandler() {
                        // Requests to the test host are rewritten to plain http on loopback,
                        // keeping path and query via u.file. Other hosts are resolved against
                        // base, which reuses its handler.
                        override fun openConnection(u: URL): URLConnection = if (u.host == "push.example")
                            URL("http://127.0.0.1:${System.getProperty("push.example.port")}${u.file}").openConnection()
                        else URL(base, u.toString()).openConnection()
                    }
                }
            } catch (e: Error) { // set elsewhere in this JVM: nothing to route
            }
        }
    }
}
