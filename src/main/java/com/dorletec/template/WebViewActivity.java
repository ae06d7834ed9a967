package com.dorletec.template;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorletec.template.billing.BillingManager;
import com.dorletec.template.plugins.AppwrightGalleryPlugin;
import com.dorletec.template.plugins.BarcodeScannerPlugin;
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.ServerPath;
import com.getcapacitor.WebViewListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.core.ActionInvoker;
import app.core.ActionRunnable;
import app.core.AppMintEventHandler;
import app.core.BackgroundApi;
import app.core.BluetoothBridge;
import app.core.BluetoothRequestTask;
import app.core.CompatUtils;
import app.core.FileDownloadCallback;
import app.core.GeofenceStore;
import app.core.ImageDownloadClickListener;
import app.core.LiveReloadHost;
import app.core.NativePreloader;
import app.core.PageEvents;
import app.core.PendingIntentFactory;
import app.core.PushInboxStore;
import app.core.PushPresenterTask;
import app.core.ScreenWakeHelper;
import app.core.ShareOrCallbackTask;
import app.core.VideoOverlay;
import app.core.WebViewActionRunnable;
import app.core.WebViewActivityTask;
import app.core.WebViewDeferredTask;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * The launcher activity: shows the configured page (the website in `url` mode, the bundled
 * www/index.html otherwise) in Capacitor's WebView, hosts the Capacitor plug-ins and gives the
 * page the `AppMint` bridge (push, background service, reminders, page features) and the
 * `DorleTec` bridge (background tasks).
 */
public class WebViewActivity extends BridgeActivity {

    /** Launch extra of a reminder notification (ReminderScheduler.postNotification). */
    public static final String EXTRA_REMINDER_ID = "appmint_reminder_id";

    /** The download name or text of the link that started a download ("" when no link has the focus). */
    private static final String LINK_TEXT_JS = "(function(){var a=document.activeElement;a=a&&a.closest&&a.closest('a');"
            + "return a?(a.getAttribute('download')||a.textContent||'').trim():'';})()";

    public AppConfig config;
    public WebView webView;
    public final PermissionBridge permissions = new PermissionBridge(this);
    public LiveReloadHost liveReload;
    private BluetoothBridge bluetoothBridge;
    /** The page's NFC request waiting for the next tag: its id, and the message JSON of a write (null for a lock). */
    private String pendingNfcId;
    private String pendingNfcWrite;

    /** AdMob's sample ad units (AppConfig carries no ad unit ids). */
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public final BillingManager billing = new BillingManager(this);
    private final AppMintEventHandler adEvents = new AppMintEventHandler(1, this);
    /** No page callback waits on the activity's own ads, so jsCallback is never answered. */
    private final AdController ads = new AdController(this, this::onAdEvent, (callbackId, reply) -> null);
    /** The app-open interstitial once it has loaded, until shown; loadingInterstitial while it loads. */
    public AdView interstitialAd;
    private AdView loadingInterstitial;
    /** A show asked for before the interstitial had loaded, and when it was asked for. */
    public boolean pendingInterstitialShow;
    public long interstitialRequestedAt;
    /** Above and below the WebView (made by ActivityConfigurator); one banner each unless ad-free. */
    public ViewGroup topBannerContainer;
    public ViewGroup bottomBannerContainer;
    /** The splash video layer (ActivityUiTask kind 1); a tap on it skips the video. */
    public VideoOverlay splashOverlay;

    /** A DOM-style failure (name as in the Web APIs, e.g. "NotAllowedError") for the page. */
    public static final class DomException extends Exception {
        public final String name;

        public DomException(String name, String message) {
            super(message);
            this.name = name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The config has to be loaded first: the user agent and the app mode below both come from
        // it.
        config = AppConfig.load(this);
        CapConfig.Builder capConfig = new CapConfig.Builder(this).setOverriddenUserAgentString(config.getUserAgent());
        // Only the exact mode "url" loads the website. Any other mode value serves the bundled
        // assets.
        if ("url".equals(config.getAppMode())) {
            capConfig.setServerUrl(config.getWebsiteUrl());
        } else {
            // local/offline: Capacitor's local server hosts the bundled www/ folder.
            bridgeBuilder.setServerPath(new ServerPath(ServerPath.PathType.ASSET_PATH, "www"));
        }
        // The config, plug-ins and page listener must all be in place before super.onCreate(),
        // where BridgeActivity builds the bridge from them.
        super.config = capConfig.create();
        registerPlugin(BarcodeScannerPlugin.class);
        registerPlugin(PushNotificationsPlugin.class);
        registerPlugin(AppwrightGalleryPlugin.class);
        bridgeBuilder.addWebViewListener(new WebViewListener() {
            @Override
            public void onPageLoaded(WebView view) {
                // The sink is set again on every page load and cleared in onDestroy, so events
                // only go to a live page.
                PageEvents.sink = WebViewActivity.this::dispatchJsEvent;
                runOnUiThread(new WebViewActivityTask(5, WebViewActivity.this));
            }
        });
        super.onCreate(savedInstanceState);
        // The WebView exists only after super.onCreate(). Until then webView is null, which
        // onNewIntent checks.
        webView = bridge.getWebView();
        // The link text is read from the page first. FileDownloadCallback then gets that result
        // together with the url, disposition and mime.
        webView.setDownloadListener((url, userAgent, disposition, mime, length) ->
                webView.evaluateJavascript(LINK_TEXT_JS, new FileDownloadCallback(this, url, disposition, mime)));
        // A site over plain http could be altered on its way, so its pages do not get the native bridges.
        if (!"url".equals(config.getAppMode()) || !config.getWebsiteUrl().startsWith("http://")) {
            webView.addJavascriptInterface(new PageBridge(), "AppMint");
            webView.addJavascriptInterface(new JsBridge(getApplicationContext(), config), "DorleTec");
        }
        PushPresenter.INSTANCE.registerLifecycle(this);
        // The callback is replaced on every create and cleared in onDestroy, so it never points at
        // a destroyed activity.
        PushInboxStore.INSTANCE.setNotifyCallback(message -> {
            dispatchJsEvent("appmint:push", "onAppMintPush", message);
            return kotlin.Unit.INSTANCE;
        });
        // Retries a failed registration and re-posts a changed or day-old profile on every launch.
        PushRegistration.INSTANCE.syncProfileAsync(this);
        billing.resultListener = productId -> {
            // Function1 hands the product id over as an Object, hence the cast.
            dispatchJsEvent("appmint:purchase", "onAppMintPurchase", jsonOf("productId", (String) productId).toString());
            return kotlin.Unit.INSTANCE;
        };
        billing.messageListener = message -> {
            new WebViewActionRunnable(this, (String) message, 0).run();
            return kotlin.Unit.INSTANCE;
        };
        // The configuration is applied (banner containers, splash video cache), then the splash video shows.
        new WebViewActivityTask(4, this).run();
        // The app-open interstitial: asked for now, shown once it has loaded.
        if (!isAdFree()) {
            // The view stays in loadingInterstitial until its "loaded" event moves it to
            // interstitialAd in onAdEvent.
            loadingInterstitial = ads.load("interstitial", "app-open", INTERSTITIAL_AD_UNIT_ID, new AdSize(320, 480), null);
            new WebViewActivityTask(1, this).run();
        }
    }

    /** Each return to the app resets the audio mode and restores the banners. */
    @Override
    public void onResume() {
        super.onResume();
        new WebViewActivityTask(2, this).run();
        new WebViewActivityTask(3, this).run();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tag handling needs no page, so it runs even before the WebView exists. It acts only
        // while an NFC request is pending.
        handleTag(intent);
        // During onCreate the page is not there yet: runDeferredWork handles the launch intent.
        if (webView != null) handleLaunchIntent(intent);
    }

    @Override
    public void onDestroy() {
        if (PageEvents.sink != null) PageEvents.sink = null;
        PushInboxStore.INSTANCE.setNotifyCallback(null);
        if (liveReload != null) liveReload.tracker.enabled = false;
        super.onDestroy();
    }

    /** Volume keys also reach the page ("appmint:volume" {key: "up"|"down"}); the volume still changes. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            new WebViewActionRunnable(this, jsonOf("key", keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "up" : "down").toString(), 1).run();
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A tapped push records its open and opens its link; a tapped reminder tells the page. */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) return;
        // Each handled extra is removed afterwards. A later pass over the same intent, such as
        // getIntent() in runDeferredWork, then does not track or dispatch it twice.
        String pushId = intent.getStringExtra(PendingIntentFactory.EXTRA_PUSH_ID);
        if (pushId != null) {
            String link = intent.getStringExtra(PendingIntentFactory.EXTRA_PUSH_LINK);
            // The button is -1 when the push body was tapped rather than one of its buttons.
            PushPresenter.INSTANCE.trackOpen(this, pushId, intent.getIntExtra(PendingIntentFactory.EXTRA_PUSH_BUTTON, -1), link);
            // The open is tracked even when there is no link. A null or empty link opens nothing.
            if (link != null && !link.isEmpty()) openLink(link);
            intent.removeExtra(PendingIntentFactory.EXTRA_PUSH_ID);
        }
        // An own-site link handed over by PushActionHandler (ACTION_VIEW with the link as data).
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            openLink(intent.getData().toString());
            // The data is cleared for the same reason as the extras: the link must open only once.
            intent.setData(null);
        }
        String reminderId = intent.getStringExtra(EXTRA_REMINDER_ID);
        if (reminderId != null) {
            PageEvents.dispatch(this, "appmint:reminder", "onAppMintReminder", jsonOf("id", reminderId, "action", "opened"));
            intent.removeExtra(EXTRA_REMINDER_ID);
        }
    }

    /** The system's tag intent: the tag goes to the page's pending NFC write or lock, run on a worker thread. */
    private void handleTag(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The id is read before the check, and the request is dropped before the work starts. One
        // tag therefore serves one request, and later tags are ignored until the page asks again.
        String requestId = pendingNfcId;
        if (tag == null || requestId == null) return;
        pendingNfcId = null;
        // A null write message means the request is a lock.
        Function0<Object> task = pendingNfcWrite != null
                ? new WebViewDeferredTask(pendingNfcWrite, tag, this, requestId) : new ActionInvoker(tag, this, requestId, 1);
        // Tag I/O blocks, so it runs on its own thread rather than the UI thread.
        new Thread(task::invoke).start();
    }

    /** Keeps an NFC request for the next tag, which this activity takes while in front; false without NFC or with NFC off. */
    private boolean waitForTag(String requestId, String writeJson) {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        // The check runs on the bridge thread. The pending state and the dispatch are set on the
        // UI thread, where handleTag reads them.
        if (nfc == null || !nfc.isEnabled()) return false;
        runOnUiThread(() -> {
            pendingNfcId = requestId;
            pendingNfcWrite = writeJson;
            // SINGLE_TOP makes the tag intent come back to this instance through onNewIntent
            // instead of starting a new activity.
            Intent tagIntent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The PendingIntent must be mutable so the system can add EXTRA_TAG. With null filters
            // and tech lists, every tag is dispatched to this activity.
            nfc.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, tagIntent, PendingIntent.FLAG_MUTABLE), null, null);
        });
        return true;
    }

    /** The page's Web Bluetooth state, made on first use. */
    public synchronized BluetoothBridge getBluetoothBridge() {
        if (bluetoothBridge == null) bluetoothBridge = new BluetoothBridge(this);
        return bluetoothBridge;
    }

    /** Opens an http(s) link in this WebView; any other scheme goes to the system. */
    public void openLink(String link) {
        // The scheme is compared as written, so only lowercase "http" and "https" stay in the
        // WebView. A link without a scheme has a null scheme and goes to the system branch.
        String scheme = Uri.parse(link).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            webView.loadUrl(link);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                Log.w("WebViewActivity", "No app opens " + link, e);
            }
        }
    }

    /**
     * Fires the DOM event `event` on window with `json` as detail, then calls window[callback]
     * with it; runs on the UI thread.
     */
    public void dispatchJsEvent(String event, String callback, String json) {
        // The event and callback names are quoted as JS string literals. The json is pasted in
        // raw, so it must be valid JSON text. For example, event "appmint:push" with json {"a":1}
        // runs (function(d){...})({"a":1}).
        String js = "(function(d){window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ",{detail:d}));"
                + "var f=window[" + JSONObject.quote(callback) + "];if(typeof f==='function')f(d);})(" + json + ");";
        // evaluateJavascript must run on the UI thread, and callers include the bridge and worker
        // threads.
        runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    /** Work left until the page has loaded: the queued page events and the launch intent. */
    public static void runDeferredWork(WebViewActivity activity) {
        // The queued events are flushed first, ahead of any event that the launch intent
        // dispatches.
        PageEvents.flush(activity);
        activity.handleLaunchIntent(activity.getIntent());
    }

    /** (DOM error name, message) for a failed device operation. */
    public static Pair<String, String> describeError(String prefix, Exception e) {
        // A DomException keeps its own name and message, without the prefix.
        if (e instanceof DomException) return new Pair<>(((DomException) e).name, e.getMessage());
        // When there is no message, the class name is used. For example, with prefix "connect",
        // IOException("timeout") gives ("NetworkError", "connect: timeout"), and a bare
        // NullPointerException gives ("UnknownError", "connect: NullPointerException").
        String detail = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        return new Pair<>(e instanceof IOException ? "NetworkError" : "UnknownError", prefix + ": " + detail);
    }

    /** The file name a download would get. */
    public static String describeFile(String url, String disposition, String mime) {
        return URLUtil.guessFileName(url, disposition, mime);
    }

    /** Tells the page that a purchase failed ("appmint:purchase-error" {productId, reason}). */
    public void reportPurchaseError(String productId, String reason) {
        dispatchJsEvent("appmint:purchase-error", "onAppMintPurchaseError", jsonOf("productId", productId, "reason", reason).toString());
    }

    /** Ad-free once a purchase has completed (never while billing answers unpaid). */
    public boolean isAdFree() {
        return billing.isPaid();
    }

    /** A standard banner, loading. */
    public View createBannerView() {
        return ads.load("banner", "banner", BANNER_AD_UNIT_ID, AdSize.BANNER, null);
    }

    /** Shows the loaded interstitial over the page; a tap closes it. */
    public void showInterstitialAd() {
        // The field is cleared before the view is added, so a loaded interstitial is shown at most
        // once.
        AdView ad = interstitialAd;
        interstitialAd = null;
        pendingInterstitialShow = false;
        ad.setOnClickListener(v -> ((ViewGroup) v.getParent()).removeView(v));
        addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The ad event sink: each event goes to the page ("appmint:ad"); a loaded interstitial is kept, and shown if asked for. */
    public Object onAdEvent(JSONObject event) {
        // optString gives "" for a missing field, so events without a type or phase simply pass
        // through to the page.
        if ("interstitial".equals(event.optString("type")) && "loaded".equals(event.optString("phase"))) {
            interstitialAd = loadingInterstitial;
            if (pendingInterstitialShow) {
                // interstitialRequestedAt is set where the show was first asked for.
                Log.i("WebViewActivity", "App-open interstitial shown " + (System.currentTimeMillis() - interstitialRequestedAt) + " ms after its request");
                showInterstitialAd();
            }
        }
        // Every event is forwarded, including the interstitial events handled above.
        return adEvents.invoke(event);
    }

    /** Native ad widgets, loaded into the bottom container (two, each tried up to three times). */
    public void setUpWidgets() {
        new NativePreloader(this, bottomBannerContainer).preloadNative(2, 2);
    }

    /** The smart banner: a full-width banner in place of the top one. */
    public void setUpSmartBanner() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        topBannerContainer.removeAllViews();
        // The banner width is in dp: widthPixels / density, truncated. For example, 1080 px at
        // density 2.625 gives a 411 x 50 dp banner.
        topBannerContainer.addView(ads.load("banner", "smart", BANNER_AD_UNIT_ID, new AdSize((int) (metrics.widthPixels / metrics.density), 50), null));
    }

    /** A tap on the splash video layer (ClickHandler kind 2) skips the video. */
    public void handleClick() {
        if (splashOverlay != null) splashOverlay.dismiss();
    }

    /** Asks before downloading a file that is neither a PDF nor an image. */
    public void showDownloadPrompt(String url, String mime, String label) {
        new AlertDialog.Builder(this).setTitle("Download").setMessage(label)
                .setPositiveButton("Download", (dialog, which) -> downloadFile(url, mime, label))
                .setNegativeButton("Cancel", null).show();
    }

    /** Downloads url with the page's cookies to the Downloads folder as label, once storage may be written. */
    public void downloadFile(String url, String mime, String label) {
        // The url doubles as the request key. The download starts only once storage may be
        // written.
        permissions.requestStorage(url, () -> {
            // The cookie and user agent are sent along so the server sees the same session as the
            // page.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setMimeType(mime).setTitle(label)
                    .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                    .addRequestHeader("User-Agent", webView.getSettings().getUserAgentString())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, label);
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(this, "Downloading " + label, Toast.LENGTH_SHORT).show();
        });
    }

    /** Decodes an image, scaled down by powers of two to at most maxPx on its longer side; null if undecodable. */
    public static Bitmap decodeBitmap(int maxPx, byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        // The first pass reads only the size and allocates no pixels. A non-positive size means
        // the bytes did not decode.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For example, 4000x3000 with maxPx
        // 1000 goes 1 → 2 → 4 and decodes at 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxPx) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** A JSON object's members as strings. */
    private static HashMap<String, String> stringMap(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }

    private static JSONObject jsonOf(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            // The arguments alternate key and value. An odd count or a null key throws; the
            // exception is swallowed, and the pairs before it are kept.
            for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The `AppMint` JavaScript interface of the main page. */
    public final class PageBridge {

        /** Buys productId: "appmint:purchase" {productId} when bought; a failure shows and may report a purchase error. */
        @JavascriptInterface
        public void purchase(String productId) {
            billing.purchase(productId);
        }

        /**
         * Writes an NFC message ({records: [...], overwrite} as Web NFC) to the next tag; the answer comes as
         * "appmint:nfc" {id[, error: {name, message}]}. False without NFC or with NFC off.
         */
        @JavascriptInterface
        public boolean writeNfc(String requestId, String messageJson) {
            return waitForTag(requestId, messageJson);
        }

        /** Makes the next NFC tag read-only; answered like writeNfc. False without NFC or with NFC off. */
        @JavascriptInterface
        public boolean lockNfc(String requestId) {
            return waitForTag(requestId, null);
        }

        /**
         * Web Bluetooth requestDevice ({filters: [{name, namePrefix, services}], acceptAllDevices}); the answer comes
         * as "appmint:bluetooth" {id, device: {id, name}} or {id, error: {name, message}}.
         */
        @JavascriptInterface
        public void requestBluetoothDevice(String callbackId, String optionsJson) {
            new BluetoothRequestTask(WebViewActivity.this, callbackId, optionsJson).invoke();
        }

        /** Connects to a found device's GATT server; answered as {id, device: {id, connected: true}} or an error. */
        @JavascriptInterface
        public void connectBluetoothDevice(String callbackId, String deviceId) {
            new ActionInvoker(WebViewActivity.this, callbackId, deviceId, 2).invoke();
        }

        /** Push presentation in the app: "auto" or "none"; false for another mode. */
        @JavascriptInterface
        public boolean setPushPresenterMode(String mode) {
            return PushPresenter.INSTANCE.setMode(WebViewActivity.this, mode);
        }

        /** Merges {key: value} tags into the push profile ("" removes one); false when refused. */
        @JavascriptInterface
        public boolean setPushTags(String tagsJson) throws Exception {
            // The profile is re-synced only when the merge was accepted.
            boolean merged = PushRegistration.INSTANCE.mergeTags(WebViewActivity.this, stringMap(tagsJson));
            if (merged) PushRegistration.INSTANCE.syncProfileAsync(WebViewActivity.this);
            return merged;
        }

        /** Stores the user id the push profile carries ("" clears it). */
        @JavascriptInterface
        public void setPushUserId(String userId) {
            getSharedPreferences("amp_push_reg", MODE_PRIVATE).edit().putString("user", userId).apply();
            // apply() updates the in-memory preferences at once, so the sync already sees the new
            // user id.
            PushRegistration.INSTANCE.syncProfileAsync(WebViewActivity.this);
        }

        /** The push inbox, newest first, as a JSON array. */
        @JavascriptInterface
        public String getPushInbox() {
            return PushInboxStore.INSTANCE.load(WebViewActivity.this).toString();
        }

        @JavascriptInterface
        public void markPushRead(String id) {
            PushInboxStore.INSTANCE.markOpened(WebViewActivity.this, id);
        }

        /** Starts or updates the keep-alive service; "" when started, else the refusal reason. */
        @JavascriptInterface
        public String startKeepAlive(String optionsJson) {
            Pair<AppMintBackgroundService.Options, String> parsed = AppMintBackgroundService.Options.Companion
                    .parseOptions(optionsJson, config.getBackground().declaredTypes());
            // A null first value means the options were refused; the second value is the reason.
            if (parsed.getFirst() == null) return parsed.getSecond();
            AppMintBackgroundService.StateStore.INSTANCE.saveOptions(WebViewActivity.this, parsed.getFirst());
            return "";
        }

        /** Starts or updates location tracking; "" when started, else the refusal reason. */
        @JavascriptInterface
        public String startLocation(String optionsJson) {
            Pair<BackgroundLocation.LocationOptions, String> parsed = BackgroundLocation.INSTANCE.parseLocation(optionsJson);
            if (parsed.getFirst() == null) return parsed.getSecond();
            AppMintBackgroundService.StateStore.INSTANCE.saveLocation(WebViewActivity.this, parsed.getFirst());
            return "";
        }

        @JavascriptInterface
        public boolean stopLocation() {
            return AppMintBackgroundService.StateStore.INSTANCE.clearLocation(WebViewActivity.this);
        }

        /** Adds the geofence identifier ({latitude, longitude, radius}); {"ok":true} or {"ok":false,"error":reason}. */
        @JavascriptInterface
        public String addGeofence(String identifier, String specJson) throws Exception {
            return BackgroundApi.addGeofence(WebViewActivity.this, config, identifier, specJson);
        }

        /** Drops the geofence identifier and its alert; false when it was not stored. */
        @JavascriptInterface
        public boolean removeGeofence(String identifier) {
            return GeofenceStore.remove(WebViewActivity.this, identifier);
        }

        /** {id, title, body, at (epoch ms), repeat, options, days}; false when refused. */
        @JavascriptInterface
        public boolean scheduleReminder(String reminderJson) throws Exception {
            JSONObject json = new JSONObject(reminderJson);
            JSONObject options = json.optJSONObject("options");
            // scheduleReminder needs a day list for "weekdays"; without one every day counts, as when it fires.
            List<Integer> days = RepeatRules.parseDays(json.optJSONArray("days"));
            // Missing fields become "" for strings and 0 for at.
            return ReminderScheduler.scheduleReminder(WebViewActivity.this, json.optString("id"), json.optString("title"),
                    json.optString("body"), json.optLong("at"), json.optString("repeat"),
                    options != null ? options.toString() : "{}", days != null ? days : RepeatRules.ALL_DAYS);
        }

        @JavascriptInterface
        public void dismissReminder(String id) {
            ReminderScheduler.dismissReminder(WebViewActivity.this, id);
        }

        @JavascriptInterface
        public void cancelAllReminders() {
            ReminderScheduler.cancelAll(WebViewActivity.this);
        }

        @JavascriptInterface
        public String describeReminders() throws Exception {
            return ReminderScheduler.describeReminders(WebViewActivity.this);
        }

        /** Opens the share sheet for text (after prefix, on its own line) with subject as title. */
        @JavascriptInterface
        public void shareText(String text, String prefix, String subject) {
            // Bridge methods run on the WebView's bridge thread, not the UI thread. View and
            // activity work is therefore posted with runOnUiThread, as here.
            runOnUiThread(new ShareOrCallbackTask(WebViewActivity.this, text, prefix, subject));
        }

        /** Opens the dialer with number filled in. */
        @JavascriptInterface
        public void dial(String number) {
            runOnUiThread(new ActionRunnable(11, WebViewActivity.this, Uri.fromParts("tel", number, null)));
        }

        /** Offers the apps that can play url ("Cast to..."). */
        @JavascriptInterface
        public void cast(String url) {
            runOnUiThread(new WebViewActionRunnable(WebViewActivity.this, url, 3));
        }

        /** Hands a media action (e.g. "play") to the page's __appmintMediaAction or DorleTecOnMediaAction. */
        @JavascriptInterface
        public void mediaAction(String action) {
            runOnUiThread(new WebViewActionRunnable(WebViewActivity.this, action, 2));
        }

        /** Downloads the image at url and keeps it as a PNG named after label in the cache dir. */
        @JavascriptInterface
        public void downloadImage(String url, String label) {
            // The listener is called directly, as a negative-button press on a dialog, with no
            // dialog object.
            runOnUiThread(() -> new ImageDownloadClickListener(WebViewActivity.this, url, null, label)
                    .onClick(null, android.content.DialogInterface.BUTTON_NEGATIVE));
        }

        /** Dev live reload: reloads the page whenever its URL answers with another signature. */
        @JavascriptInterface
        public void startLiveReload() {
            runOnUiThread(() -> {
                // The host is created once and reused. Each call restarts it with the current page
                // URL.
                if (liveReload == null) liveReload = new LiveReloadHost(WebViewActivity.this);
                liveReload.start(webView.getUrl());
            });
        }

        /** Shows the app over the lock screen and turns the screen on. */
        @JavascriptInterface
        public void showOverLockScreen() {
            runOnUiThread(() -> {
                CompatUtils.showOverLockScreen(WebViewActivity.this);
                ScreenWakeHelper.turnScreenOn(WebViewActivity.this);
            });
        }

        /** Shows a push inside the app from its amp_* data; false when it has no amp_id. */
        @JavascriptInterface
        public boolean presentPush(String pushJson) throws Exception {
            // A push without amp_id parses to null and is refused before any thread starts.
            PushSpec spec = PushSpec.AmpParser.parse(stringMap(pushJson));
            if (spec == null) return false;
            // loadImages runs on the new thread, off the bridge thread. Only the presentation is
            // posted to the UI thread. The method returns true before the push shows.
            new Thread(() -> runOnUiThread(new ActionRunnable(10, new BooleanRef(),
                    new PushPresenterTask(WebViewActivity.this, spec, PushNotificationHelper.INSTANCE.loadImages(spec))))).start();
            return true;
        }

        /** Asks for the storage permission; the answer comes as "appmint:permission" {key, granted[, error]}. */
        @JavascriptInterface
        public void requestStoragePermission(String key) {
            // The request is made on the UI thread. The key is reported back through resolve once
            // the grant callback runs.
            runOnUiThread(() -> permissions.requestStorage(key, () -> permissions.resolve(key)));
        }
    }
}
