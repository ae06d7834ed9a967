/*
 * Robolectric tests that drive the main activity through the same entry points the app uses:
 * billing updates, the page's JavaScript bridge, ad events, lifecycle steps, the splash video
 * cache and Capacitor bridge messages. Most tests build a fresh activity and then run the main
 * looper so that posted work completes before the asserts. SplashVideoCache keeps static state, so
 * it is reset after every test and must not leak between them.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dorletec.template.AppConfig;
import com.dorletec.template.AppLauncher;
import com.dorletec.template.ConsentGate;
import com.dorletec.template.ConsentAwareClient;
import com.dorletec.template.WebViewActivity;
import com.getcapacitor.MessageHandler;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The main activity's ads, billing, splash video and app-owned kinds, from the entry points that reach them. */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingVideoTest {

    /**
     * The system WebView is installed before the controller is built; tests that need to act
     * before onCreate call setup themselves.
     */
    private static ActivityController<WebViewActivity> build() {
        AppLauncher.installSystemWebView();
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Runs main-thread work until until() holds (worker threads post to it). */
    private static void idleUntil(java.util.function.BooleanSupplier until) throws InterruptedException {
        // This waits at most 800 rounds of 10 ms sleeps, about eight seconds plus idle time,
        // before the final assert fails.
        for (int i = 0; i < 800 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(until.getAsBoolean());
    }

    private static String lastJs(WebViewActivity activity) {
        // String.valueOf turns a missing script into "null", so the contains checks fail cleanly
        // instead of throwing.
        return String.valueOf(shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @After
    public void resetSplashCache() {
        // A latch that has already been counted down would mark the splash file as ready for the
        // next test.
        SplashVideoCache.ready = new CountDownLatch(1);
        SplashVideoCache.file = null;
    }

    @Test
    public void billingPendingNoticeAndListeners() throws Exception {
        WebViewActivity activity = build().setup().get();
        // A pending update only shows the toast and leaves the user without ad-free status.
        activity.billing.onPurchaseUpdated("pro", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment pending"));
        assertFalse(activity.isAdFree());

        ((WebViewActivity.PageBridge) shadowOf(activity.webView).getJavascriptInterface("AppMint")).purchase("pro");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase unavailable"));

        // A completed update marks the user as paid and sends the page an "appmint:purchase" event
        // carrying the product id.
        activity.billing.onPurchaseUpdated("pro", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(activity).contains("\"appmint:purchase\"") && lastJs(activity).contains("{\"productId\":\"pro\"}"));
        assertTrue(activity.isAdFree());
    }

    @Test
    public void interstitialRememberedThenShownWhenLoaded() throws Exception {
        WebViewActivity activity = build().setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in's first load has no fill
        // With no fill, the interstitial is remembered as owed along with the time it was
        // requested.
        assertTrue(activity.pendingInterstitialShow);
        assertTrue(activity.interstitialRequestedAt > 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        // A "loaded" event shows the owed interstitial as a new child of the content view, and a
        // click on it removes it again.
        activity.onAdEvent(new JSONObject().put("type", "interstitial").put("phase", "loaded").put("slot", "app-open"));
        assertFalse(activity.pendingInterstitialShow);
        View shown = content.getChildAt(before);
        assertEquals(480, ((AdView) shown).getAdSize().getHeight());
        shown.performClick();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void bannersInBothContainersUnlessAdFree() throws Exception {
        ActivityController<WebViewActivity> controller = build().setup();
        WebViewActivity activity = controller.get();
        // Pausing and then resuming must leave exactly one AdView in each banner container.
        controller.pause().resume();
        for (ViewGroup container : new ViewGroup[] {activity.topBannerContainer, activity.bottomBannerContainer}) {
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
        }
        // widgets and the smart banner when the configuration enables them
        activity.config = new AppConfig(activity, new JSONObject().put("widgetsEnabled", true).put("smartBannerEnabled", true));
        // The task runs directly on the test thread after the config is swapped, and the top
        // banner is then expected to be the smart banner.
        new WebViewActivityTask(3, activity).run();
        float density = activity.getResources().getDisplayMetrics().density;
        AdView smart = (AdView) activity.topBannerContainer.getChildAt(0);
        // The smart banner's width is in dp, the screen width in pixels divided by density; for
        // example, 1080 px at a density of 2.625 gives 411.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / density), smart.getAdSize().getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // native widget loads, retried after each failure
        // Each failed load of the native widget is reported to the page as an ad event.
        assertTrue(lastJs(activity).contains("\"type\":\"native\",\"phase\":\"failed\",\"slot\":\"widget\""));

        ActivityController<WebViewActivity> paid = build();
        paid.get().billing.onPurchaseUpdated("pro", false); // the test's own call: ad-free
        // Because paid was set before setup, setup must add no banners and owe no interstitial.
        WebViewActivity adFree = paid.setup().get();
        assertEquals(0, adFree.topBannerContainer.getChildCount() + adFree.bottomBannerContainer.getChildCount());
        assertFalse(adFree.pendingInterstitialShow);
    }

    @Test
    public void splashVideoStartsFromTheCachedFile() throws Exception {
        SplashVideoCache.ready = new CountDownLatch(1);
        // A small temporary file is enough, since only the path handed to the VideoView is
        // checked.
        File video = File.createTempFile("splash", ".mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        SplashVideoCache.file = video;
        // Counting the latch down marks the cached file as ready before the activity is created.
        SplashVideoCache.ready.countDown();
        WebViewActivity activity = build().setup().get();
        VideoOverlay overlay = activity.splashOverlay;
        ShadowVideoView video2 = shadowOf((VideoView) overlay.getChildAt(0));
        // The path is set after main-thread work is idled, so the test polls until it appears.
        idleUntil(() -> video2.getVideoPath() != null);
        assertEquals(video.getPath(), video2.getVideoPath());
        assertEquals(ShadowVideoView.START, video2.getCurrentVideoState());
        // Finishing the video removes the overlay from the screen.
        video2.getOnCompletionListener().onCompletion(null);
        assertNull(overlay.getParent());
    }

    @Test
    public void splashVideoSkippedWhenNotCachedInTime() throws Exception {
        SplashVideoCache.ready = new CountDownLatch(1);
        WebViewActivity activity;
        synchronized (SplashVideoCache.lock) { // the copy cannot end before config.videoTimeoutMs
            activity = build().setup().get();
            VideoOverlay overlay = activity.splashOverlay;
            assertTrue(overlay.getParent() != null);
            // While the lock is held, the overlay is attached first and then removed once the
            // timeout passes, without any video path ever being set.
            idleUntil(() -> overlay.getParent() == null);
            assertNull(shadowOf((VideoView) overlay.getChildAt(0)).getVideoPath());
        }
        // Once the lock is released, the copy can finish and must count the latch down within five
        // seconds.
        assertTrue(SplashVideoCache.ready.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void galleryPluginCallsAnswered() throws Exception {
        WebViewActivity activity = build().setup().get();
        // Capacitor's "androidBridge" handler takes JSON plugin messages, and each reply to the
        // page carries the message's callbackId.
        MessageHandler capacitor = (MessageHandler) shadowOf(activity.webView).getJavascriptInterface("androidBridge");
        ShadowActivity shadow = shadowOf(activity);
        final String CALL = "{\"type\":\"message\",\"callbackId\":\"%s\",\"pluginId\":\"AppwrightGallery\",\"methodName\":\"%s\",\"options\":{}}";
        capacitor.postMessage(String.format(CALL, "g1", "openGallery"));
        idleUntil(() -> lastJs(activity).contains("\"callbackId\":\"g1\""));
        assertTrue(lastJs(activity).contains("\"success\":true"));
        // The gallery start is the first one recorded, and its selector is what carries the
        // gallery category.
        assertTrue(shadow.getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
        while (shadow.getNextStartedActivityForResult() != null) ; // each start is also listed here

        capacitor.postMessage(String.format(CALL, "g2", "pickImages"));
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        Intent picked = new Intent();
        picked.setClipData(new ClipData("images", new String[] {"image/*"}, new ClipData.Item(Uri.parse("content://media/1"))));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/2")));
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        idleUntil(() -> lastJs(activity).contains("\"callbackId\":\"g2\""));
        // Both clip URIs come back in order, and the page-side JSON escapes their slashes.
        assertTrue(lastJs(activity).contains("{\"images\":[\"content:\\/\\/media\\/1\",\"content:\\/\\/media\\/2\"]}"));

        capacitor.postMessage(String.format(CALL, "g3", "pickImages"));
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // A cancelled result with no data must reject the call with "cancelled".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> lastJs(activity).contains("\"callbackId\":\"g3\""));
        assertTrue(lastJs(activity).contains("\"message\":\"cancelled\""));
    }

    @Test
    public void consentClientAsksTheGateEachTime() {
        android.content.SharedPreferences settings = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("consent", 0);
        ConsentAwareClient client = (ConsentAwareClient) new ProviderFunction(
                new ConsentGate(org.robolectric.RuntimeEnvironment.getApplication(), settings), 2).invoke();
        assertFalse(client.allowed());
        // commit writes the change synchronously, so the very next allowed() sees it.
        settings.edit().putBoolean("consent_allowed", true).commit();
        assertTrue(client.allowed());
    }
}
