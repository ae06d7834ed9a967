/*
 * Calls each main-page feature through its bridge entry point, or through the activity or handler
 * it lands on, and checks the Android effect or the event dispatched to the page. setUp builds the
 * activity, takes its bridge, and starts a local HTTP server whose status, ETag and image body the
 * tests change through volatile fields. Answers are read from the WebView's last evaluated script,
 * chooser intents and Robolectric's toast and dialog shadows. Background work is awaited by
 * polling the main looper, and tearDown stops the live-reload loop and clears the push presenter's
 * static state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.DownloadListener;

import com.dorletec.template.AppConfig;
import com.dorletec.template.AppLauncher;
import com.dorletec.template.JsBridge;
import com.dorletec.template.PushPresenter;
import com.dorletec.template.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main page's features in app.core, each from its bridge entry point. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFeaturesTest {
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebViewActivity.PageBridge page;
    private ShadowWebView web;
    private HttpServer server;
    /** What the local server answers: status, ETag and body per path. */
    private volatile int status = 200;
    private volatile String etag = "v1";
    /**
     * Body for /cat; every other path gets non-image text.
     */
    private volatile byte[] image;

    @Before
    public void setUp() throws Exception {
        AppLauncher.installSystemWebView();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
        page = (WebViewActivity.PageBridge) web.getJavascriptInterface("AppMint");
        // Port 0 lets the system choose a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/cat") ? image : "not an image".getBytes();
            exchange.getResponseHeaders().set("ETag", etag);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // HEAD answers pass -1, meaning no body, as HttpServer defines it; other answers carry
            // the body length.
            exchange.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Stops the reload tracker's loop and clears the shared push presenter state so nothing
        // carries into the next test.
        if (activity.liveReload != null) activity.liveReload.tracker.enabled = false;
        if (PushPresenter.INSTANCE.getCurrentPresenter() != null) PushPresenter.INSTANCE.getCurrentPresenter().dismiss();
        PushPresenter.INSTANCE.setCurrentId(null);
        controller.destroy();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 × 50 ms, about 10 seconds; the failure message is the latest toast, which
        // usually says what went wrong.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
    }

    private String lastJs() {
        return web.getLastEvaluatedJavascript();
    }

    /** The detail JSON of the last event dispatched to the page (dispatchJsEvent's "(function(d){...})(detail);"). */
    private JSONObject lastDetail() throws Exception {
        // Takes the text between the last "})(" and the closing ");": for "…})({\"k\":1});" that
        // is {"k":1}.
        return new JSONObject(lastJs().substring(lastJs().lastIndexOf("})(") + 3, lastJs().length() - 2));
    }

    private Intent nextChooserTarget(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareDialCastAndRequestReply() {
        page.shareText("hello", "Look:", "News");
        Intent send = nextChooserTarget("News");
        // The text is the prefix, a newline, then the shared text; the third argument becomes the
        // subject.
        assertEquals(Intent.ACTION_SEND + " Look:\nhello News", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT)
                + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        page.shareText("", "Only this", "");
        // An empty title falls back to "Share", and an empty subject is not set at all.
        send = nextChooserTarget("Share");
        assertEquals("Only this null", send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        page.dial("5550100");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getDataString());
        page.cast("https://cdn.example.com/clip.mp4");
        Intent cast = nextChooserTarget("Cast to...");
        // Casting offers the URL typed as video/mp4.
        assertEquals("https://cdn.example.com/clip.mp4 video/mp4", cast.getDataString() + " " + cast.getType());
        // Mode 0 answers a waiting page request: the message, else the error, else "unavailable".
        List<JSONObject> replies = new ArrayList<>();
        int[] released = {0};
        JsBridge.RequestHandler handler = new JsBridge.RequestHandler(replies::add, () -> released[0]++);
        handler.pendingRequestId = "q1";
        // q1 matches the pending id and gets its message; q2 has neither message nor error, so it
        // gets "unavailable".
        new ShareOrCallbackTask(handler, "q1", "done", null).run();
        new ShareOrCallbackTask(handler, "q2", null, null).run();
        assertEquals("{\"requestId\":\"q1\",\"message\":\"done\"}", replies.get(0).toString());
        assertEquals("{\"requestId\":\"q2\",\"error\":\"unavailable\"}", replies.get(1).toString());
        // Across both runs the pending id is cleared and the release callback runs once.
        assertNull(handler.pendingRequestId);
        assertEquals(1, released[0]);
    }

    @Test
    public void mediaVolumeAndEventsReachThePage() throws Exception {
        page.mediaAction("play");
        // The script calls whichever media handler the page defines, the first one taking
        // precedence.
        assertEquals("if (window.__appmintMediaAction) window.__appmintMediaAction('play'); "
                + "else if (window.DorleTecOnMediaAction) window.DorleTecOnMediaAction('play');", lastJs());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(lastJs().contains("\"appmint:volume\"") && lastDetail().getString("key").equals("down"));
        // Per kind: the event name and the window callback name; the third kind has no callback
        // name.
        String[][] kinds = {{"appmint:sr", "onAppMintSpeech"}, {"appmint:ad", "onAppMintAd"}, {"appmint:ocr", ""}};
        for (int kind = 0; kind < 3; kind++) {
            JSONObject detail = new JSONObject().put("kind", kind);
            // Kind 1 goes through the activity's ad event entry; the others go through
            // AppMintEventHandler.
            if (kind == 1) activity.onAdEvent(detail); else new AppMintEventHandler(kind, activity).invoke(detail);
            assertTrue(lastJs().contains("new CustomEvent(\"" + kinds[kind][0] + "\""));
            assertTrue(lastJs().contains("window[\"" + kinds[kind][1] + "\"]") && lastDetail().getInt("kind") == kind);
        }
    }

    @Test
    public void purchaseErrorIsReportedUnlessTurnedOff() throws Exception {
        // An unknown product gives both a toast and a purchase-error event with reason not_found.
        page.purchase("gold");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase unavailable right now. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs().contains("\"appmint:purchase-error\""));
        assertEquals("gold/not_found", lastDetail().getString("productId") + "/" + lastDetail().getString("reason"));
        // A disconnect message becomes billing_error with an empty productId.
        activity.billing.messageListener.invoke("Billing service disconnected");
        assertEquals("/billing_error", lastDetail().getString("productId") + "/" + lastDetail().getString("reason"));
        // A config built from empty JSON turns error reporting off; evaluating "0" leaves a
        // marker, so a last script still equal to "0" shows nothing new was dispatched.
        activity.config = new AppConfig(activity, new JSONObject());
        activity.webView.evaluateJavascript("0", null);
        activity.billing.messageListener.invoke("Product not found: 'gold'");
        assertEquals("0", lastJs());
    }

    @Test
    public void downloadPromptOffersPdfImageOrOtherDialogs() {
        DownloadListener downloads = web.getDownloadListener();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // PDF: the link's text names the file.
        downloads.onDownloadStart("https://example.com/get?id=7", "UA", "", "application/pdf", 10);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Q1/Q2 report\"");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PDF File: Q1_Q2 report.pdf", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        // The positive button opens the file through a chooser, and the negative button on the
        // same dialog enqueues a download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("application/pdf", nextChooserTarget("Q1_Q2 report.pdf").getType());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("Downloading Q1_Q2 report.pdf", ShadowToast.getTextOfLatestToast());
        // Image by its URL; no link text, so the URL names it.
        downloads.onDownloadStart("https://example.com/img/Photo.JPG", "UA", null, null, 10);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Image: Photo.JPG", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("image/*", nextChooserTarget("Photo.JPG").getType());
        // Anything else: the download prompt.
        downloads.onDownloadStart("https://example.com/a.zip", "UA", "attachment; filename=\"pack.zip\"", "application/zip", 10);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download: pack.zip", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    @Test
    public void imageDownloadIsSavedAsPngOrFailsWithAToast() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4100-pixel width is still above 2048 after one halving (2050), so it is divided by 4,
        // giving 1025.
        Bitmap.createBitmap(4100, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        image = jpeg.toByteArray();
        File saved = new File(activity.getCacheDir(), "Cat.png");
        page.downloadImage(base() + "/cat", "Cat.jpg");
        // A progress dialog is shown while the download runs.
        assertEquals("Downloading Cat.jpg…", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idleUntil(() -> "Image saved as Cat.png".equals(ShadowToast.getTextOfLatestToast()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] bytes = java.nio.file.Files.readAllBytes(saved.toPath());
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(1025, options.outWidth); // scaled by a power of two to at most 2048 px
        // A body that does not decode as an image gives the load failure toast.
        page.downloadImage(base() + "/junk", "Junk");
        idleUntil(() -> "Failed to load image".equals(ShadowToast.getTextOfLatestToast()));
        // A 404 fails the download itself and dismisses the progress dialog.
        status = 404;
        page.downloadImage(base() + "/cat", "Gone");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image download failed: "));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lockScreenPushPresenterAndStoragePermission() throws Exception {
        page.showOverLockScreen();
        assertTrue(shadowOf(activity).getShowWhenLocked() && shadowOf(activity).getTurnScreenOn());
        // A push without amp_id is refused.
        assertFalse(page.presentPush("{\"amp_title\":\"no id\"}"));
        assertTrue(page.presentPush("{\"amp_id\":\"n1\",\"amp_title\":\"Hi\",\"amp_inapp\":\"modal\"}"));
        idleUntil(() -> "n1".equals(PushPresenter.INSTANCE.getCurrentId()));
        // Here the permission resolves as granted and the page is told so.
        page.requestStoragePermission("save");
        assertTrue(lastJs().contains("\"appmint:permission\"") && lastDetail().getBoolean("granted"));
        // Invoked with false, ViewerAction must not run its action; it reports permission-denied
        // for the key instead.
        new ViewerAction(() -> { throw new AssertionError("ran without permission"); }, activity.permissions, "save").invoke(false);
        assertEquals("save", lastDetail().getString("key"));
        assertFalse(lastDetail().getBoolean("granted"));
        assertEquals("permission-denied", lastDetail().getJSONObject("error").getString("code"));
    }

    @Test
    public void liveReloadReloadsWhenThePageChanges() throws Exception {
        // The tracked key is the page's URL without its fragment and the livedev parameter.
        activity.webView.loadUrl(base() + "/index.html?lang=de&livedev=1700#top");
        page.startLiveReload();
        UrlSignatureTracker tracker = activity.liveReload.tracker;
        String key = base() + "/index.html?lang=de";
        idleUntil(() -> tracker.signatures.get(key) != null);
        // A new ETag changes the signature, which triggers exactly one reload.
        etag = "v2";
        idleUntil(() -> web.getReloadInvocations() == 1);
        // The loop is stopped and its worker joined so the direct checkForChanges calls below do
        // not race it.
        tracker.enabled = false;
        tracker.worker.join();
        // A failing HEAD changes nothing; a resource that is gone is dropped.
        status = 500;
        // A 500 leaves the stored signature as it was, still starting with v2.
        assertNull(tracker.checkForChanges());
        assertTrue(tracker.signatures.get(key).startsWith("v2|"));
        // A 404 drops the key from the signatures.
        status = 404;
        assertNull(tracker.checkForChanges());
        assertFalse(tracker.signatures.containsKey(key));
        // updateUrl re-derives the key, dropping livedev but keeping the other parameters.
        tracker.updateUrl(base() + "/index.html?livedev=5&theme=dark");
        assertEquals(base() + "/index.html?theme=dark", tracker.currentKey);
    }
}
