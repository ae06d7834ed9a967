/*
 * Exercises background task scheduling and the hidden page runner under Robolectric. Scheduling
 * tests initialize WorkManager with either a no-op executor, so work is only queued, or a
 * single-thread executor, so runs really execute. bridge() builds a JsBridge from a JSON config,
 * and work() reads unique work by name. waitFor() polls a condition while draining the main
 * looper. Runner tests grab the WebViewClient from the shadow view and call it with hand-built
 * requests. Each test must initialize WorkManager before using it, and reset() clears static run
 * state so tests stay independent.
 */
package com.dorletec.template

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.BackgroundTaskStore
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Background tasks through the DorleTec bridge, the hidden page runner and its WebViewClient. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTasksTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Bare key/value fragment spliced into larger JSON strings. The trailing #top fragment lets
     * the runner test check that query parameters are inserted before it, not appended after it.
     */
    private val site = """"appMode":"url","websiteUrl":"https://example.com/app#top""""
    private fun config(json: String) = AppConfig(ctx, JSONObject(json))
    /**
     * The default config enables scheduledTasks. A config without the background section gives a
     * bridge whose task calls answer tasks_disabled.
     */
    private fun bridge(json: String = """{$site,"background":{"scheduledTasks":true}}""") = JsBridge(ctx, config(json))
    private fun work(name: String) = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get()
    /**
     * Gives up after 30 seconds with a "timed out" failure. Each round idles the main looper
     * first, so callbacks posted there by workers or the notification path get to run between
     * checks.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!what()) { assertTrue("timed out", System.currentTimeMillis() < end); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }
    /**
     * Minimal request stub that always reports GET, no headers, no redirect and no gesture. Only
     * the URL and the main-frame flag vary, since the client decisions checked below depend only
     * on those.
     */
    private fun req(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A WebView provider must exist before a bridge or page runner creates views.
     */
    @Before fun webView() = AppLauncher.installSystemWebView()
    @After fun reset() {
        // pendingRuns is static and shared across tests. Clearing it and closing the work database
        // stops one test's runs or records from leaking into the next.
        BackgroundTaskStore.pendingRuns.clear()
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    @Test fun registerListUnregister() {
        // Runs are not executed here (a run waits for its page): this test checks the scheduling.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor { }.build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        val b = bridge()
        // Registering answers with a JSON acknowledgement and creates periodic unique work under
        // the prefixed task name. The 30 minute option becomes a repeat interval of 1,800,000 ms.
        assertEquals("""{"ok":true,"name":"sync"}""", b.backgroundRegister("sync", """{"intervalMinutes":30}"""))
        val info = work("appmint_bgtask_sync").single()
        assertEquals(TimeUnit.MINUTES.toMillis(30), info.periodicityInfo!!.repeatIntervalMillis)
        // The listing reports each registered task's options together with its name.
        assertEquals("""[{"intervalMinutes":30,"name":"sync"}]""", b.backgroundList())
        // Unregistering cancels the unique work instead of deleting it, so its state reads
        // CANCELLED. A second unregister returns false because the task is already gone.
        assertTrue(b.backgroundUnregister("sync"))
        assertEquals(WorkInfo.State.CANCELLED, work("appmint_bgtask_sync").single().state)
        assertEquals("[]", b.backgroundList())
        assertFalse(b.backgroundUnregister("sync"))
        // A blank name is refused before anything is scheduled. runNow on a task that is not
        // registered reports unknown_task.
        assertTrue(b.backgroundRegister(" ", null).contains("invalid_name"))
        assertTrue(b.backgroundRunNow("sync").contains("unknown_task"))
        // Without the background section, register and runNow both refuse with tasks_disabled.
        val off = bridge("{$site}")
        assertTrue(off.backgroundRegister("x", "{}").contains("tasks_disabled"))
        assertTrue(off.backgroundRunNow("x").contains("tasks_disabled"))
    }

    @Test fun runNowRunsThePageUntilBackgroundDone() {
        // A real single-thread executor lets the one-off run execute, unlike the no-op executor in
        // the scheduling test.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        val b = bridge()
        b.backgroundRegister("sync", "{}")
        assertTrue(b.backgroundRunNow("sync").contains("\"ok\":true"))
        // backgroundDone returns false for a run id that is not pending.
        assertFalse(b.backgroundDone("unknown", "{}"))
        // The run stays open until its page reports done. Each poll completes every pending run id
        // with a blank result, until the one-off work named with the "now" prefix reaches a
        // finished state.
        waitFor {
            BackgroundTaskStore.pendingRuns.keys.forEach { b.backgroundDone(it, " ") }
            work("appmint_bgtask_now_sync").single().state.isFinished
        }
        val run = work("appmint_bgtask_now_sync").single()
        assertEquals(WorkInfo.State.SUCCEEDED, run.state)
        // The blank result handed to backgroundDone comes out of the worker as an empty JSON
        // object.
        assertEquals("{}", run.outputData.getString("result"))
    }

    @Test fun runnerLoadsStartUrlAndEndsWithReason() {
        // Collects the end reason each runner reports through its callback, in order.
        val reasons = mutableListOf<String>()
        val url = BackgroundPageRunner(ctx, config("{$site}"), "sync job", "r1") { reasons += it }
        url.load()
        val view = url.webView
        // The start URL gets appmint_background=1, the task name form-encoded (the space becomes
        // +) and the run id. The original #top fragment stays at the end.
        assertEquals("https://example.com/app?appmint_background=1&appmint_task=sync+job&appmint_run=r1#top",
            shadowOf(view).lastLoadedUrl)
        // For an https site the JavaScript interface is attached. The plain-http runner below gets
        // the same query parameters but no interface.
        assertNotNull(shadowOf(view).getJavascriptInterface("DorleTec"))
        // A site over plain http loads without the native bridge.
        val plain = BackgroundPageRunner(ctx, config("""{"appMode":"url","websiteUrl":"http://example.com/app"}"""), "t", "r0") {}
        plain.load()
        assertEquals("http://example.com/app?appmint_background=1&appmint_task=t&appmint_run=r0", shadowOf(plain.webView).lastLoadedUrl)
        assertNull(shadowOf(plain.webView).getJavascriptInterface("DorleTec"))
        // Offline mode ignores websiteUrl and loads the bundled index page from the app-assets
        // origin.
        val offline = BackgroundPageRunner(ctx, config("""{"appMode":"offline"}"""), "t", "r2") { reasons += it }
        offline.load()
        assertEquals("https://appassets.androidplatform.net/assets/www/index.html?appmint_background=1&appmint_task=t&appmint_run=r2",
            shadowOf(offline.webView).lastLoadedUrl)
        // Kiosk mode loads nothing and ends at once, which is why unsupported_mode is the first
        // reason recorded.
        BackgroundPageRunner(ctx, config("""{"appMode":"kiosk","websiteUrl":"https://example.com"}"""), "t", "r3") { reasons += it }.load()
        // The client comes from the first runner's view, so the callbacks that follow act on run
        // r1.
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, "https://example.com/app", null)
        // Page start injects a global run descriptor holding the task name and run id.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("""window.__appmintRun={"name":"sync job","runId":"r1"}"""))
        // A failed subresource is ignored. Only the main-frame failure on the next line ends the
        // run, with page_load_failed.
        client.onReceivedError(view, req("https://example.com/a.png", mainFrame = false), null)
        client.onReceivedError(view, req("https://example.com/app"), null)
        // Returning true marks the renderer loss as handled. The runner then drops its WebView and
        // ends with renderer_gone.
        assertTrue(client.onRenderProcessGone(view, null))
        assertNull(url.webView)
        assertEquals(listOf("unsupported_mode", "page_load_failed", "renderer_gone"), reasons)
    }

    @Test fun assetServingAndNavigationLimits() {
        // Offline mode with useLocalAssets answers app-assets requests from packaged files through
        // shouldInterceptRequest.
        val r = BackgroundPageRunner(ctx, config("""{"appMode":"offline","useLocalAssets":true,"websiteUrl":"https://example.com/"}"""), "t", "r") {}
        r.load()
        val c = shadowOf(r.webView).webViewClient
        fun get(path: String) = c.shouldInterceptRequest(r.webView, req("https://appassets.androidplatform.net$path"))!!
        val page = ctx.assets.open("www/index.html").readBytes().decodeToString()
        // Three paths yield the same index page: the full asset path, the bare root file, and a
        // route with no file extension under the www folder.
        for (path in listOf("/assets/www/index.html", "/index.html", "/assets/www/tasks/sync"))
            assertEquals(path, page, get(path).data.readBytes().decodeToString())
        assertEquals("text/html", get("/index.html").mimeType)
        // A missing file that has an extension gets a 404 response instead of the index page.
        assertEquals(404, get("/assets/www/missing.js").statusCode)
        // Requests to other hosts are not intercepted: null lets the WebView fetch them itself.
        assertNull(c.shouldInterceptRequest(r.webView, req("https://example.com/a.js")))
        // Navigation may stay on the app-assets origin, the configured host or its subdomains.
        // Returning false lets it proceed.
        for (ok in listOf("https://appassets.androidplatform.net/x", "https://example.com/b", "https://m.example.com/"))
            assertFalse(ok, c.shouldOverrideUrlLoading(r.webView, req(ok)))
        // A different host, a host that only ends with the same letters, and a non-web scheme are
        // all blocked by returning true. A null request is blocked too.
        for (no in listOf("https://evil.com/", "https://notexample.com/", "intent://x"))
            assertTrue(no, c.shouldOverrideUrlLoading(r.webView, req(no)))
        assertTrue(c.shouldOverrideUrlLoading(r.webView, null as WebResourceRequest?))
    }

    @Test fun notifyPostsNotification() {
        val b = bridge()
        // A payload that is not valid JSON is refused outright.
        assertFalse(b.notify("not json"))
        assertTrue(b.showNotification("Synced", "3 new", "", "bg"))
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // showNotification returns before the card is posted, so the test waits for it to appear.
        waitFor { nm.allNotifications.isNotEmpty() }
        val n = nm.allNotifications.single()
        assertEquals("Synced", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("3 new", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test fun workEnqueueOnlinePerformsRequest() {
        // The default test WorkManager runs work synchronously once its constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        val got = java.util.Collections.synchronizedList(mutableListOf<String>())
        var status = 201
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Records the method, path, X-Key header and body of each request, and answers with
        // whatever status holds at that moment. The list is synchronized because the handler runs
        // on the server's own thread.
        server.createContext("/") { ex ->
            got += "${ex.requestMethod} ${ex.requestURI} ${ex.requestHeaders.getFirst("X-Key")} ${ex.requestBody.readBytes().decodeToString()}"
            ex.sendResponseHeaders(status, -1); ex.close()
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // Work is enqueued under the online-prefixed id and stays ENQUEUED until the test
            // driver marks its constraints met. That call runs the request, and the returned info
            // reflects the outcome.
            fun send(id: String, method: String, headers: String?, payload: String?): WorkInfo {
                bridge().workEnqueueOnline(id, "$base/$id", method, headers, payload)
                waitFor { work("appmint_online_$id").isNotEmpty() }
                assertEquals(WorkInfo.State.ENQUEUED, work("appmint_online_$id").single().state)
                WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(work("appmint_online_$id").single().id)
                return work("appmint_online_$id").single()
            }
            // An empty method is sent as POST, and the header JSON becomes request headers.
            val ok = send("up", "", """{"X-Key":"k"}""", """{"a":1}""")
            assertEquals(WorkInfo.State.SUCCEEDED, ok.state)
            assertEquals(201, ok.outputData.getInt("status", 0))
            // A 503 leaves the work ENQUEUED with one attempt counted, so it is retried rather
            // than failed. The lowercase "get" method goes out as GET.
            status = 503
            val retried = send("busy", "get", null, null)
            assertEquals(WorkInfo.State.ENQUEUED, retried.state)
            assertEquals(1, retried.runAttemptCount)
            // A 404 fails the work for good.
            status = 404
            assertEquals(WorkInfo.State.FAILED, send("gone", "DELETE", null, null).state)
            // With null headers and payload, the recorded X-Key is null and the body is empty.
            assertEquals(listOf("""POST /up k {"a":1}""", "GET /busy null ", "DELETE /gone null "), got)
        } finally {
            server.stop(0)
        }
    }
}
