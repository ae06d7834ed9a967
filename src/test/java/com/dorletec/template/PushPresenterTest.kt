/*
 * Builds a real WebViewActivity for each test and checks the in-app push overlays the presenter
 * adds to the activity's content view. It covers layout per style, buttons, dismissal paths,
 * timers, presentation mode, and pushes saved while paused. present() shows an overlay and returns
 * the last child of the content view. closed() idles the main looper 200 ms so exit animations
 * finish, then reports whether the overlay was detached. Events arrive through the inbox notify
 * callback and counts through the stats preferences. Static presenter fields are reset around each
 * test because every test gets a new Application and activity.
 */
package com.dorletec.template

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.activity.OnBackPressedCallback
import app.core.*
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** In-app presentation over WebViewActivity and the banner dismiss path. */
@RunWith(RobolectricTestRunner::class)
class PushPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = ArrayList<JSONObject>()
    private lateinit var controller: ActivityController<WebViewActivity>
    private lateinit var activity: WebViewActivity
    private val content get() = activity.findViewById<ViewGroup>(android.R.id.content)!!

    @Before fun setUp() {
        // Without this reset, the presenter would skip registering lifecycle callbacks with the
        // new Application.
        PushPresenter.lifecycleRegistered = false // a new Application per test
        AppLauncher.installSystemWebView()
        controller = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        activity = controller.get()
        // Startup work is drained first, and events are cleared afterwards, so only events the
        // test triggers are counted.
        idle()
        PushInboxStore.notifyCallback = { events.add(JSONObject(it)) }
        events.clear()
    }

    @After fun tearDown() {
        PushInboxStore.notifyCallback = null
        PushPresenter.currentPresenter = null
        PushPresenter.activityRef = null
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Defaults to id i1, title Hello and body Body. Pairs passed in come later, so they override
     * those defaults.
     */
    private fun spec(vararg kv: Pair<String, String>) = PushSpec.AmpParser.parse(
        mapOf("amp_id" to "i1", "amp_title" to "Hello", "amp_body" to "Body", *kv))!!
    private fun present(s: PushSpec, hero: Bitmap? = null): FrameLayout {
        PushPresenter.presentInApp(activity, s, PushNotificationHelper.ImageBundle(hero, null))
        return content.getChildAt(content.childCount - 1) as FrameLayout
    }
    /**
     * Flattens a view tree depth-first, parent before children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }
    private fun dp(v: Float) = BannerViews.dpToPx(activity, v)
    private fun stat(key: String) = app.getSharedPreferences("amp_push_stats", 0).getInt(key, 0)
    private fun closed(w: View): Boolean { idle(200); return w.parent == null }

    @Test fun presentsEachStyleAndButtonRecordsOpen() {
        // An unread inbox entry for i1, so the open click below can be seen marking it read.
        PushInboxStore.save(app, JSONArray().put(JSONObject().put("id", "i1").put("read", false)))
        val hero = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        val extra = arrayOf("amp_badge" to "new", "amp_btn1_text" to "Shop", "amp_btn1_link" to "https://example.com/deal",
            "amp_btn2_text" to "Later")
        // Expected card gravity per style. Fullscreen has -1, FrameLayout's unspecified gravity.
        val gravity = mapOf("banner" to Gravity.TOP, "modal" to Gravity.CENTER, "sheet" to Gravity.BOTTOM, "fullscreen" to -1)
        var last: FrameLayout? = null
        for ((style, g) in gravity) {
            val w = present(spec("amp_inapp" to style, *extra), hero)
            // Showing a new overlay closes the previous one.
            last?.let { assertTrue(closed(it)) } // one overlay at a time
            val card = w.getChildAt(0)
            assertEquals(g, (card.layoutParams as FrameLayout.LayoutParams).gravity)
            assertTrue(views(card).any { it.contentDescription == "Close" })
            assertTrue(texts(card).containsAll(listOf("Hello", "Body")))
            if (style != "banner") {
                // The badge is shown upper-cased, and the hero image view has no content
                // description.
                assertTrue(texts(card).containsAll(listOf("NEW", "Shop", "Later")))
                assertTrue(views(card).any { it is ImageView && it.contentDescription == null })
                // Fullscreen has a transparent (0) backdrop; the other non-banner styles share the
                // asserted tint.
                assertEquals(if (style == "fullscreen") 0 else 0x66000000, (w.background as ColorDrawable).color)
            }
            if (style == "modal") assertEquals(dp(272f), card.layoutParams.width) // 320dp screen less 2 x 24dp
            last = w
        }
        // Shop is button 0, so the open is recorded with that index.
        views(last!!).first { it is TextView && it.text == "Shop" }.performClick()
        assertTrue(closed(last))
        assertEquals(1, stat("i1|opened"))
        assertEquals(1, stat("i1|clicked|0"))
        assertTrue(PushInboxStore.load(app).getJSONObject(0).getBoolean("read"))
        // The three overlays replaced during the loop each report dismissed, then the click
        // reports opened with action 0.
        assertEquals(listOf("dismissed", "dismissed", "dismissed", "opened"), events.map { it.getString("type") })
        assertEquals(0, events.last().getInt("action"))
        val open = shadowOf(activity).nextStartedActivity // own host: back into the app's WebView
        assertEquals(WebViewActivity::class.java.name, open.component!!.className)
        assertEquals("https://example.com/deal", open.dataString)
    }

    @Test fun bannerTapWithoutButtonsReportsIndexMinusOne() {
        val w = present(spec("amp_inapp" to "banner", "amp_link" to "https://other.example/a"))
        // Tapping a card that has no buttons reports action -1 and records no click counter.
        w.getChildAt(0).performClick()
        assertTrue(closed(w))
        assertEquals(-1, events.single().getInt("action"))
        assertEquals(0, stat("i1|clicked|0"))
        // A link on another host opens as a plain ACTION_VIEW intent with no component, leaving
        // the app.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertNull(open.component)
    }

    @Test fun backBackdropAndTimeoutCloseOnce() {
        val modal = present(spec("amp_id" to "m", "amp_inapp" to "modal"))
        // Back closes the modal. The dismiss call on the next line finds nothing open and reports
        // no second event.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(closed(modal))
        PushPresenter.dismiss("m")
        val sheet = present(spec("amp_id" to "s", "amp_inapp" to "sheet"))
        // Tapping the sheet's backdrop closes it.
        sheet.performClick()
        assertTrue(closed(sheet))
        // A timeout of "10" closes after 10,000 ms, while "90" closes after 6,000 ms. Trace for
        // 10: it is still open at 9,700 ms (9,500 plus the 200 in closed) and gone by 10,200 ms.
        for ((timeout, ms) in listOf("10" to 10_000L, "90" to 6_000L)) {
            val banner = present(spec("amp_id" to "b$timeout", "amp_inapp" to "banner", "amp_timeout" to timeout))
            idle(ms - 500)
            assertFalse(closed(banner))
            idle(300)
            assertTrue(closed(banner))
        }
        // Each overlay reports exactly one dismissed event, whichever path closed it.
        assertEquals(listOf("m", "s", "b10", "b90"), events.map { it.getString("id") })
        assertTrue(events.all { it.getString("type") == "dismissed" })
    }

    @Test @Config(qualifiers = "w240dp-h600dp")
    fun narrowModalKeeps200dpAndTimerKeepsContrast() {
        val due = (System.currentTimeMillis() + 60_000).toString()
        // The blue accent colors the timer text as given. The yellow accent is swapped for dark
        // text to keep contrast.
        for ((accent, color) in listOf("#1A73E8" to 0xFF1A73E8.toInt(), "#FFEB3B" to 0xFF111827.toInt())) {
            val w = present(spec("amp_inapp" to "modal", "amp_template" to "countdown", "amp_countdown" to due, "amp_accent" to accent))
            assertEquals(dp(200f), w.getChildAt(0).layoutParams.width)
            assertEquals(color, views(w).filterIsInstance<Chronometer>().single().currentTextColor)
        }
    }

    @Test fun setModeNoneStopsPresentationAndInvalidIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val service = Robolectric.setupService(AppMintMessagingService::class.java)
        val shown = present(spec("amp_inapp" to "modal"))
        // Switching to "none" also closes the overlay already on screen, and an unknown mode is
        // refused.
        assertTrue(PushPresenter.setMode(app, "none"))
        assertTrue(closed(shown))
        assertFalse(PushPresenter.setMode(app, "sometimes"))
        val data = mapOf("amp_type" to "show", "amp_title" to "T", "amp_inapp" to "banner")
        val before = content.childCount
        // While the mode is none, an in-app banner push adds no overlay and posts a card instead.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(data + ("amp_id" to "n1")).build())
        idle()
        assertEquals(before, content.childCount)
        assertNotNull(nm.getNotification("n1", 4207))
        // The mode value is trimmed and matched case-insensitively. With auto, the banner is shown
        // in the app and no card is posted.
        assertTrue(PushPresenter.setMode(app, " AUTO "))
        service.onMessageReceived(RemoteMessage.Builder("app").setData(data + ("amp_id" to "n2")).build())
        idle()
        assertEquals(before + 1, content.childCount)
        assertNull(nm.getNotification("n2", 4207))
    }

    @Test fun pendingPushIsPresentedOnResumeThenCleared() {
        // While paused, an in-app push is saved as pending together with a timestamp.
        controller.pause()
        val service = Robolectric.setupService(AppMintMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("amp_type" to "show", "amp_id" to "p",
            "amp_title" to "Later", "amp_surface" to "inapp", "amp_inapp" to "sheet")).build())
        val prefs = app.getSharedPreferences("appmint_push_presenter", 0)
        assertTrue(prefs.contains("pending") && prefs.contains("pending_at"))
        val before = content.childCount
        controller.resume()
        // Polls for up to about 5 seconds until the overlay appears after resume. Both pending
        // keys are removed once it is shown.
        for (i in 0 until 100) { idle(); if (content.childCount > before) break; Thread.sleep(50) }
        assertTrue(texts(content.getChildAt(before)).contains("Later"))
        assertFalse(prefs.contains("pending") || prefs.contains("pending_at"))
    }

    @Test fun dismissTaskAndVideoLaunchTaskAnimateBannerOut() {
        var dismissed = 0
        val onDismiss = PresentCallback { dismissed++ }
        fun banner() = FrameLayout(activity).also { content.addView(it) }
        // The hide runnable adds 100, so any run of it would show up in the dismissal count.
        val hide = ObjectRef<Runnable>().apply { element = Runnable { dismissed += 100 } }
        val back = banner().also { it.postDelayed(hide.element, 1_000) }
        val active = ObjectRef<OnBackPressedCallback>()
        // The task is built directly from reference holders, then registered as the active back
        // callback.
        val task = DismissTask(BooleanRef(), active, hide, back, "banner", onDismiss)
        active.element = task
        activity.onBackPressedDispatcher.addCallback(task)
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1_500)
        assertNull(back.parent)
        // Back detaches the banner and calls onDismiss once. The hide timer posted for 1,000 ms
        // never fires within the 1,500 ms idle.
        assertEquals(1, dismissed) // the hide timer was dropped
        val timed = banner()
        val video = VideoLaunchTask(BooleanRef(), ObjectRef<OnBackPressedCallback>(), ObjectRef<Runnable>(), timed, "banner", onDismiss)
        // Running the task twice still yields a single dismissal, so the count only reaches 2.
        video.run()
        video.run()
        idle(200)
        assertNull(timed.parent)
        assertEquals(2, dismissed)
    }
}
