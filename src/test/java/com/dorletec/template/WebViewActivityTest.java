/*
 * Starts WebViewActivity under Robolectric and checks what a launch produces: the start URL and
 * app mode, the JavaScript interfaces, push statistics written for tap extras, and page events
 * held until the page has loaded. start() installs the system WebView before building the activity
 * and then drains the main looper. tearDown() destroys the activity, waits for PushRegistration's
 * static profile thread and clears it, so the next launch starts without one. pageLoaded() reaches
 * Capacitor's listener list by reflection to simulate a finished load. The url-mode test adds an
 * extra APK of assets to the shared AssetManager and restores the original asset set afterwards.
 */
package com.dorletec.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.getcapacitor.Bridge;
import com.getcapacitor.WebViewListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWebView;

import app.core.PageEvents;
import app.core.PendingIntentFactory;

/** The start in url and offline mode, the AppMint/DorleTec bridges, launch extras and queued page events. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the activity; it stays null in a test that never calls start().
     */
    private ActivityController<WebViewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        // Waits up to ten seconds for a launch's push profile post to end before the field is
        // reset.
        if (PushRegistration.profileThread != null) PushRegistration.profileThread.join(10_000);
        PushRegistration.profileThread = null;
    }

    private WebViewActivity start(Intent intent) {
        AppLauncher.installSystemWebView();
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent launchIntent() {
        // The launcher intent for the app's own package, so the extras added to it look like a tap
        // that opens the app from outside.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The page has loaded: what Capacitor's WebViewClient tells its listeners once the WebView reaches 100%. */
    @SuppressWarnings("unchecked")
    private static void pageLoaded(WebViewActivity activity) throws Exception {
        // getWebViewListeners is looked up with getDeclaredMethod and made accessible, and then
        // called on the activity's bridge.
        Method listeners = Bridge.class.getDeclaredMethod("getWebViewListeners");
        listeners.setAccessible(true);
        for (WebViewListener listener : (List<WebViewListener>) listeners.invoke(activity.getBridge())) {
            listener.onPageLoaded(activity.webView);
        }
        // Drains the looper so work the listeners post, such as flushing queued events, runs
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(InputStream in) throws Exception {
        // Closes the stream it is given and decodes the bytes as UTF-8.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void startsBundledPageInOfflineModeAndDeliversQueuedEvents() throws Exception {
        WebViewActivity activity = start(launchIntent());
        ShadowWebView web = shadowOf(activity.webView);
        // The launch registers the device with the push host (the post fails here; the install id is made first).
        PushRegistration.profileThread.join(10_000);
        assertTrue(app.getSharedPreferences("amp_push_stats", 0).contains("iid"));
        assertEquals("offline", activity.config.getAppMode());
        assertEquals("https://localhost", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AppMint") instanceof WebViewActivity.PageBridge);
        assertTrue(web.getJavascriptInterface("DorleTec") instanceof JsBridge);
        assertTrue(activity.getBridge().getPlugin("BarcodeScanner") != null);
        // Capacitor's local server answers the start URL with the bundled www/index.html.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://localhost/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        String served = read(web.getWebViewClient().shouldInterceptRequest(activity.webView, request).getData());
        String bundled = read(app.getAssets().open("www/index.html"));
        // Only the part from <body> on has to match, so the served page may differ from the
        // bundled file before that point.
        assertTrue(served.contains(bundled.substring(bundled.indexOf("<body>"))));
        // An event between onCreate and the page load waits for the page, then reaches it.
        PageEvents.dispatch(app, "appmint:geofence", "onAppMintGeofence", new JSONObject().put("id", "home"));
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf copes with the case where no JavaScript has been evaluated yet and the
        // getter returns null.
        String beforeLoad = String.valueOf(web.getLastEvaluatedJavascript());
        assertFalse(beforeLoad.contains("appmint:geofence"));
        pageLoaded(activity);
        assertTrue(web.getLastEvaluatedJavascript().contains("\"appmint:geofence\""));
        assertTrue(web.getLastEvaluatedJavascript().contains("{\"id\":\"home\"}"));
    }

    @Test
    public void startsWebsiteInUrlMode() throws Exception {
        for (String site : new String[] {"https://shop.example.org/start", "http://shop.example.org/start"}) {
            // The build's appconfig.json for a url app: an extra asset path ahead of the app's own assets.
            File apk = File.createTempFile("urlconfig", ".apk");
            // Writes a temporary APK holding only assets/appconfig.json, with url mode and the
            // site under test.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/appconfig.json"));
                zip.write(("{\"appMode\":\"url\",\"websiteUrl\":\"" + site + "\"}").getBytes("UTF-8"));
            }
            AssetManager assets = app.getAssets();
            // Saves the current asset set by reflection before adding the new path, so the finally
            // block can put it back.
            Method getApkAssets = AssetManager.class.getMethod("getApkAssets");
            Object original = getApkAssets.invoke(assets);
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
            try {
                // Destroys the previous iteration's activity and clears the push thread; on the
                // first pass there is nothing to destroy.
                tearDown();
                WebViewActivity activity = start(launchIntent());
                assertEquals("url", activity.config.getAppMode());
                ShadowWebView web = shadowOf(activity.webView);
                assertEquals(site, web.getLastLoadedUrl());
                // A site over plain http gets no native bridges.
                boolean secure = site.startsWith("https://");
                assertEquals(secure, web.getJavascriptInterface("AppMint") != null);
                assertEquals(secure, web.getJavascriptInterface("DorleTec") != null);
            } finally {
                // Restores the original asset set so later tests no longer see the url config,
                // then deletes the temporary APK.
                AssetManager.class.getMethod("setApkAssets", original.getClass(), boolean.class).invoke(assets, original, true);
                apk.delete();
            }
        }
    }

    @Test
    public void pushTapAndReminderLaunchExtras() throws Exception {
        // The push id, link and button index are counted in amp_push_stats under keys such as
        // "p1|opened" and "p1|clicked|1"; the reminder id becomes a page event.
        Intent tap = launchIntent().putExtra(PendingIntentFactory.EXTRA_PUSH_ID, "p1")
                .putExtra(PendingIntentFactory.EXTRA_PUSH_LINK, "https://example.com/offer")
                .putExtra(PendingIntentFactory.EXTRA_PUSH_BUTTON, 1)
                .putExtra(WebViewActivity.EXTRA_REMINDER_ID, "r9");
        WebViewActivity activity = start(tap);
        ShadowWebView web = shadowOf(activity.webView);
        pageLoaded(activity);
        SharedPreferences stats = app.getSharedPreferences("amp_push_stats", 0);
        assertEquals(1, stats.getInt("p1|opened", 0));
        assertEquals(1, stats.getInt("p1|clicked|1", 0));
        // The push link replaces the start URL once the page has loaded.
        assertEquals("https://example.com/offer", web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains("\"appmint:reminder\""));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"id\":\"r9\""));
        // A tap while the app is in front: a link that is not http(s) goes to the system.
        controller.newIntent(new Intent().putExtra(PendingIntentFactory.EXTRA_PUSH_ID, "p2")
                .putExtra(PendingIntentFactory.EXTRA_PUSH_LINK, "tel:5550100"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:5550100", view.getDataString());
        // The second push is counted as opened even though its link left the app.
        assertEquals(1, stats.getInt("p2|opened", 0));
    }

    @Test
    public void bridgeReachesServiceRemindersAndPush() throws Exception {
        WebViewActivity activity = start(launchIntent());
        WebViewActivity.PageBridge page = (WebViewActivity.PageBridge) shadowOf(activity.webView).getJavascriptInterface("AppMint");
        // Keep-alive service.
        assertEquals("", page.startKeepAlive("{\"title\":\"Sync\"}"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppMintBackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(AppMintBackgroundService.ACTION_START, service.getAction());
        // Reminders.
        long at = System.currentTimeMillis() + 3_600_000L;
        // The reminder JSON carries an absolute "at" time, one hour ahead, which becomes the
        // alarm's trigger time.
        assertTrue(page.scheduleReminder("{\"id\":\"r1\",\"title\":\"Tea\",\"body\":\"Now\",\"at\":" + at + "}"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertTrue(page.describeReminders().contains("\"r1\""));
        // After cancelAllReminders no alarm remains scheduled.
        page.cancelAllReminders();
        assertNull(alarms.peekNextScheduledAlarm());
        // Presenter mode.
        assertTrue(page.setPushPresenterMode("none"));
        assertEquals("none", app.getSharedPreferences("appmint_push_presenter", 0).getString("mode", null));
        // Tags and user id (a profile post already "running" keeps the push host out of the test).
        Thread running = new Thread(() -> { try { Thread.sleep(60_000); } catch (InterruptedException ignored) { } });
        // A daemon thread cannot keep the JVM alive; the interrupt at the end of the test cuts its
        // sleep short, so tearDown's join returns quickly.
        running.setDaemon(true);
        running.start();
        PushRegistration.profileThread = running;
        assertTrue(page.setPushTags("{\"plan\":\"gold\"}"));
        page.setPushUserId("u7");
        SharedPreferences reg = app.getSharedPreferences("amp_push_reg", 0);
        // Tags are merged into a JSON object stored under "tags" in the "amp_push_reg"
        // preferences.
        assertEquals("gold", new JSONObject(reg.getString("tags", "{}")).getString("plan"));
        assertEquals("u7", reg.getString("user", null));
        running.interrupt();
    }
}
