/*
 * Robolectric tests for AppMintBackgroundService, the boot receiver and geofences. The service is
 * driven the way the page bridge drives it: options or a location are written through StateStore,
 * then the start intent the app queued is taken with nextStartedService and run through a
 * ServiceController. Page events go through PageEvents.sink, which page() points at the events
 * list. last() drains the main looper before reading the newest event. Receivers that call goAsync
 * run through fire(), which waits for their pending result. After each test, reset() clears the
 * sink and the service's static flags, because static state lives on from one test to the next.
 */
package com.dorletec.template

import android.Manifest
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.BackgroundApi
import app.core.BackgroundTaskStore
import app.core.GeofenceStore
import app.core.PageEvents
import com.dorletec.template.AppMintBackgroundService.Companion.ACTION_RESTORE
import com.dorletec.template.AppMintBackgroundService.Companion.ACTION_UPDATE
import com.dorletec.template.AppMintBackgroundService.Options
import com.dorletec.template.AppMintBackgroundService.StateStore
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.shadows.ShadowLocationManager
import java.util.concurrent.TimeUnit

/** The foreground service (driven through StateStore as the page bridge does), boot restore and geofences. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Page events in delivery order, as name and parsed detail; several assertions depend on that
     * order.
     */
    private val events = mutableListOf<Pair<String, JSONObject>>()
    /**
     * The service types treated as declared. optionRules checks that AppConfig reports the same
     * list, and Options parsing refuses any type outside it.
     */
    private val declared = listOf("dataSync", "location")

    /**
     * A sink or running flag left over would leak into the next test in the same JVM.
     */
    @After fun reset() {
        PageEvents.sink = null
        AppMintBackgroundService.serviceRunning = false
        AppMintBackgroundService.keepAlive = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /** The page is live (queued events are handed over as it loads). */
    private fun page() {
        // Setting the sink and then flushing hands over events queued while no page was present;
        // refusedRestoreClearsAndQueuesReason relies on this and sees them marked queued:true.
        PageEvents.sink = PageEvents.Sink { e, _, d -> events += e to JSONObject(d) }
        PageEvents.flush(app)
    }
    /**
     * Drains the looper first, because events may be posted rather than delivered inline. It
     * throws if no event has arrived.
     */
    private fun last(): String { idle(); return events.last().second.toString() }
    /**
     * Each parser returns a pair of value and error code. The !! expects valid input, while
     * optionRules reads the error side instead.
     */
    private fun options(json: String) = Options.parseOptions(json, declared).first!!
    private fun location(json: String) = BackgroundLocation.parseLocation(json).first!!
    /** Runs the service start the app just asked for. */
    private fun start() = Robolectric.buildService(AppMintBackgroundService::class.java, shadowOf(app).nextStartedService).create()

    /** Delivers a broadcast with a pending result for goAsync; the main looper runs meanwhile. */
    private fun fire(receiver: BroadcastReceiver, intent: Intent) {
        // A bare PendingResult lets goAsync work outside a real broadcast. Its shadow exposes a
        // future that completes when the receiver calls finish.
        val pending = BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0)
        receiver.setPendingResult(pending)
        receiver.onReceive(app, intent)
        val finished = Shadow.extract<ShadowBroadcastPendingResult>(pending).future
        val deadline = System.currentTimeMillis() + 10_000
        // Idles in 10 ms steps for up to 10 seconds so work the receiver posts can run. get with a
        // zero timeout then throws if finish never came.
        while (!finished.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        finished.get(0, TimeUnit.SECONDS)
    }
    private fun boot(action: String = Intent.ACTION_BOOT_COMPLETED) = fire(AppMintBootReceiver(), Intent(action))
    /**
     * FLAG_NO_CREATE gives null unless a matching broadcast PendingIntent with the request code
     * "home".hashCode() already exists, so a non-null result means the geofence is registered.
     */
    private fun geofence() = PendingIntent.getBroadcast(app, "home".hashCode(),
        Intent(app, AppMintGeofenceReceiver::class.java).putExtra(GeofenceStore.EXTRA_IDENTIFIER, "home"),
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)

    @Test fun keepAliveShowsNotificationAndStopsFromItsAction() {
        page()
        // These options should appear in the notification as title Sync, text Working, progress 3
        // of 10 and a Stop action.
        StateStore.saveOptions(app, options("""{"title":"Sync","text":"Working","progress":{"max":10,"value":3},"stopLabel":"Stop"}"""))
        val controller = start().startCommand(0, 1)
        val service = shadowOf(controller.get())
        val n = service.lastForegroundNotification
        assertEquals("Sync Working 10 3 Stop", n.extras.run { "${getString(Notification.EXTRA_TITLE)} ${getCharSequence(Notification.EXTRA_TEXT)} " +
            "${getInt(Notification.EXTRA_PROGRESS_MAX)} ${getInt(Notification.EXTRA_PROGRESS)} ${n.actions[0].title}" })
        assertSame(n, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single())
        // The options name no type, so the keep-alive runs as dataSync.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, controller.get().foregroundServiceType)
        assertTrue(AppMintBackgroundService.serviceRunning && AppMintBackgroundService.keepAlive)
        assertEquals("""{"state":"running","types":["dataSync"],"restored":false}""", last())

        // Replays the stop action's own intent as the next start command. This clears the saved
        // state, stops the service by itself and reports reason user.
        controller.withIntent(shadowOf(n.actions[0].actionIntent).savedIntent).startCommand(0, 2)
        assertEquals("{}", StateStore.loadState(app).toString())
        assertTrue(service.isStoppedBySelf && service.isForegroundStopped && !AppMintBackgroundService.serviceRunning)
        assertEquals("""{"state":"stopped","reason":"user"}""", last())
    }

    @Test fun locationFixReachesPageAndBuffer() {
        page()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val json = """{"accuracy":"high","intervalMs":1000,"headers":{"X-Key":"k1"}}"""
        StateStore.saveLocation(app, location(json))
        val controller = start().startCommand(0, 1)
        // A location-only start uses this fixed notification text.
        assertEquals("Using your location", shadowOf(controller.get()).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("""{"state":"running","types":["location"],"restored":false}""", last())
        // Kept to check below that an identical update reuses the same tracker.
        val tracker = controller.get().locationTracker

        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.simulateLocation(Location("gps").apply { latitude = 52.5; longitude = 13.4 })
        idle()
        assertEquals("appmint:location 13.4", events.last().run { "$first ${second["longitude"]}" })
        val buffer = BackgroundApi.locationBuffer(app)
        // The buffer file may appear after the page event, so the test polls for up to 100 × 50 ms
        // before reading it.
        for (i in 1..100) if (!buffer.exists()) Thread.sleep(50)
        assertTrue(buffer.readText().contains("\"latitude\":52.5"))

        // The same options again are an update: same tracker, no second "running".
        StateStore.saveLocation(app, location(json))
        val count = events.size
        // Saving the location again queues an ACTION_UPDATE start, which is checked before it
        // runs.
        controller.withIntent(shadowOf(app).nextStartedService.also { assertEquals(ACTION_UPDATE, it.action) }).startCommand(0, 2)
        assertSame(tracker, controller.get().locationTracker)
        assertEquals(count, events.also { idle() }.size)

        // Clearing the location leaves nothing to run: the tracker and the service stop.
        assertTrue(StateStore.clearLocation(app))
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        // No listener is left on the gps provider once the tracker stops.
        assertTrue(manager.getLocationUpdateListeners("gps").isEmpty())
        assertEquals("""{"state":"stopped","reason":"page"}""", last())
        buffer.delete()
    }

    @Test fun refusedStartReportsReasonAndClears() {
        page()
        // SecurityException maps to permission_missing and
        // ForegroundServiceStartNotAllowedException to start_not_allowed. Each pass must leave
        // empty state and a self-stopped service.
        for ((error, reason) in listOf(SecurityException() to "permission_missing",
                ForegroundServiceStartNotAllowedException("late") to "start_not_allowed")) {
            StateStore.saveOptions(app, options("{}"))
            val controller = start()
            // The throw is armed after create and before onStartCommand, so it hits the service's
            // own startForeground call.
            shadowOf(controller.get()).setThrowInStartForeground(error)
            controller.startCommand(0, 1)
            assertEquals("""{"state":"failed","reason":"$reason"}""", last())
            assertEquals("{}", StateStore.loadState(app).toString())
            assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        }
    }

    @Test fun swipeAndTimeoutRules() {
        page()
        StateStore.saveOptions(app, options("{}"))
        // Without location, a swipe ends the keep-alive and the whole service, with reason
        // task_removed and cleared state.
        start().startCommand(0, 1).get().onTaskRemoved(null)
        assertEquals("""{"state":"stopped","reason":"task_removed"}""", last())
        assertEquals("{}", StateStore.loadState(app).toString())

        // With location the service survives the swipe; only the keep-alive ends.
        StateStore.writeState(app, JSONObject().put("location", JSONObject()))
        StateStore.saveOptions(app, options("""{"title":"T"}"""))
        val service = start().startCommand(0, 1).get()
        assertEquals("""{"state":"running","types":["dataSync","location"],"restored":false}""", last())
        service.onTaskRemoved(null)
        assertEquals("""{"location":{}}""", StateStore.loadState(app).toString())
        assertFalse(AppMintBackgroundService.keepAlive || shadowOf(service).isStoppedBySelf)

        // A dataSync timeout stops the whole service and clears state, even with location still
        // stored.
        service.onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        assertEquals("""{"state":"stopped","reason":"timeout"}""", last())
        assertEquals("{}", StateStore.loadState(app).toString())
    }

    @Test fun optionRules() {
        assertEquals(declared, AppConfig.load(app).background.declaredTypes())
        // Each refusal comes back as an error code in the pair's second element: an undeclared
        // type, a progress max of 0, and unparseable JSON.
        assertEquals("type_not_declared", Options.parseOptions("""{"type":"mediaPlayback"}""", declared).second)
        assertEquals("invalid_progress", Options.parseOptions("""{"progress":{"max":0}}""", declared).second)
        assertEquals("invalid_options", Options.parseOptions("{", declared).second)
        // Saved without uploadUrl (JSON null), the options read back equal, so a restore keeps the tracker.
        val saved = location("""{"headers":{"A":"b"}}""")
        StateStore.saveLocation(app, saved)
        assertEquals(saved, BackgroundLocation.parseLocation(StateStore.loadState(app).getJSONObject("location").toString()).first)
    }

    @Test fun bootRestoresServiceTasksAndGeofences() {
        // Work runs are dropped: only the rescheduling is under test here.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor { }.build())
        // After boot, this task's unique work is appmint_bgtask_sync, repeating every 30 × 60,000
        // = 1,800,000 ms.
        BackgroundTaskStore.save(app, JSONObject().put("sync", JSONObject().put("intervalMinutes", 30)))
        GeofenceStore.save(app, JSONObject().put("home", JSONObject().put("latitude", 52.5).put("longitude", 13.4)))
        StateStore.writeState(app, JSONObject().put("location", JSONObject()))
        // The background location grant lets the stored location be restored at boot;
        // refusedRestoreClearsAndQueuesReason covers the case without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        boot()
        assertEquals(TimeUnit.MINUTES.toMillis(30), WorkManager.getInstance(app)
            .getWorkInfosForUniqueWork("appmint_bgtask_sync").get().single().periodicityInfo!!.repeatIntervalMillis)
        assertNotNull(geofence())
        val controller = start()
        // The boot receiver starts the service with ACTION_RESTORE rather than a plain start.
        assertEquals(ACTION_RESTORE, controller.intent.action)
        controller.startCommand(0, 1)
        // The page appears only after the start, so the running event arrives through the flush,
        // marked restored:true.
        page()
        assertEquals("""{"state":"running","types":["location"],"restored":true}""", last())
    }

    @Test fun refusedRestoreClearsAndQueuesReason() {
        // Android 15 refuses dataSync (keep-alive's default type) from BOOT_COMPLETED ...
        StateStore.writeState(app, JSONObject().put("keep", JSONObject()))
        // From BOOT_COMPLETED a keep-alive restore is refused: state is cleared and no service
        // start is queued.
        boot()
        assertEquals("{}", StateStore.loadState(app).toString())
        assertNull(shadowOf(app).nextStartedService)
        // ... but not after a package update; location without the background grant is refused.
        StateStore.writeState(app, JSONObject().put("keep", JSONObject()))
        boot(Intent.ACTION_MY_PACKAGE_REPLACED)
        assertEquals(ACTION_RESTORE, shadowOf(app).nextStartedService.action)
        StateStore.writeState(app, JSONObject().put("location", JSONObject()))
        // Location without ACCESS_BACKGROUND_LOCATION is refused even after a package update.
        boot(Intent.ACTION_MY_PACKAGE_REPLACED)
        assertNull(shadowOf(app).nextStartedService)
        // Both refusal reasons were queued with no page present and arrive in order once it
        // appears.
        page()
        idle()
        assertEquals(listOf("android_forbids_type_at_boot", "background_permission_required").map {
            """appmint:background-service {"state":"not_restarted","reason":"$it","queued":true}""" }, events.map { "${it.first} ${it.second}" })
    }

    /** The device's proximity alerts, which Robolectric's LocationManager lacks; refused without the fine location grant. */
    @Implements(LocationManager::class)
    class ProximityAlerts : ShadowLocationManager() {
        /**
         * Held per shadow instance; the geofence test reaches it through Shadow.extract on the
         * app's LocationManager.
         */
        val alerts = mutableSetOf<PendingIntent>()

        @Implementation protected fun addProximityAlert(latitude: Double, longitude: Double, radius: Float, expiration: Long, intent: PendingIntent) {
            // Mirrors the platform, which refuses the alert without the fine location grant; the
            // last geofence assertion depends on this.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                throw SecurityException("addProximityAlert needs ACCESS_FINE_LOCATION")
            alerts += intent
        }

        @Implementation protected fun removeProximityAlert(intent: PendingIntent) { alerts -= intent }
    }

    @Config(shadows = [ProximityAlerts::class])
    @Test fun pageBridgeAddsGeofencesWhoseTransitionsReachPage() {
        AppLauncher.installSystemWebView()
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        PushRegistration.profileThread?.join(10_000)
        // The same "AppMint" interface object the page calls, so the geofence calls go through the
        // page bridge's own path.
        val bridge = shadowOf(activity.webView).getJavascriptInterface("AppMint") as WebViewActivity.PageBridge
        val alerts = Shadow.extract<ProximityAlerts>(app.getSystemService(LocationManager::class.java)).alerts
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals("""{"ok":true}""", bridge.addGeofence("home", """{"latitude":52.5,"longitude":13.4,"radius":150}"""))
        // This spec has no radius and is still accepted.
        assertEquals("""{"ok":true}""", bridge.addGeofence("work", """{"latitude":48.1,"longitude":11.6}"""))
        page()
        // Each alert as the platform sends it, with KEY_PROXIMITY_ENTERING filled in.
        alerts.zip(listOf(true, false)).forEach { (alert, entering) ->
            fire(AppMintGeofenceReceiver(), Intent(shadowOf(alert).savedIntent).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering))
        }
        idle()
        assertEquals(listOf("home enter 52.5 13.4", "work exit 48.1 11.6"), events.map { (event, detail) ->
            assertEquals("appmint:geofence", event)
            "${detail.getString("identifier")} ${detail.getString("transition")} ${detail["latitude"]} ${detail["longitude"]}" })

        // The first removal finds home and returns true; the second finds nothing and returns
        // false.
        assertTrue(bridge.removeGeofence("home"))
        assertFalse(bridge.removeGeofence("home"))
        assertEquals(listOf("work"), alerts.map { shadowOf(it).savedIntent.getStringExtra(GeofenceStore.EXTRA_IDENTIFIER) })
        assertEquals(listOf("work"), GeofenceStore.load(app).keys().asSequence().toList())
        // Refusals: not a spec, and the platform's for want of the location permission (nothing stays stored).
        assertThrows(JSONException::class.java) { bridge.addGeofence("park", """{"latitude":52.5}""") }
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the fine location grant denied, the platform's refusal is reported as
        // background_permission_required, and park is not kept in GeofenceStore.
        assertEquals("""{"ok":false,"error":"background_permission_required"}""",
            bridge.addGeofence("park", """{"latitude":52.5,"longitude":13.4}"""))
        assertFalse(GeofenceStore.load(app).has("park"))
    }
}
